/*
 * Tracks one lifecycle state for the injected activity, tells every registered listener about each
 * change, and ends the activity in one of three ways. Injection fills the three fields first, and
 * then created() sets up the state and the listener queue, so every other method needs that step
 * to have run. Each close variant merges the path composer's entries into the outgoing extras and
 * reports them either as the activity result or as a broadcast. It then moves the state to
 * Destroyed, going through ExitFromDiva first only for a plain session, removes the activity from
 * ListActivities and finishes it.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.models.ListActivities;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LifeCycleManager implements ILifeCycleManager {
    @IInjector.Inject
    private ModuleDivaConfig configDiva;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private Activity activity;

    private State currentState;
    private ConcurrentLinkedQueue<ILifeCycleListener> listeners;

    /**
     * Runs after injection completes. Before it runs, currentState and listeners are null, so
     * addListener, removeListener or setCurrentState would throw.
     */
    @IInjector.InjectCompleted
    protected void created() {
        currentState = State.None;
        // The queue's iterator is weakly consistent, so a listener may add or remove listeners
        // while setCurrentState is looping over them without a ConcurrentModificationException.
        listeners = new ConcurrentLinkedQueue<>();
    }

    @Override
    public Bundle getArguments() {
        Intent intent = activity.getIntent();

        Bundle arguments = intent.getExtras();
        // An activity started without extras gets an empty Bundle, so callers never receive null.
        if (arguments == null)
            arguments = new Bundle();
        return arguments;
    }

    @Override
    public void close(int result, Bundle extras) {
        Intent intent = new Intent();
        // Copies the caller's extras first, and the path entries are put on top of them, so when
        // both have the same key the path composer's value wins.
        Bundle resultExtras = new Bundle(extras);
        Bundle bundlePathComposer = bundleFromPathComposer();
        resultExtras.putAll(bundlePathComposer);
        intent.putExtras(resultExtras);

        activity.setResult(result, intent);

        // With all three flags false, listeners see two changes, old→ExitFromDiva and then
        // ExitFromDiva→Destroyed. With any flag set they see only old→Destroyed.
        if (!configDiva.multicam && !configDiva.modal && !configDiva.is360) {
            setCurrentState(State.ExitFromDiva);
        }

        // The Destroyed state is announced before finish() is called, so listeners run while the
        // activity is still alive.
        setCurrentState(State.Destroyed);

        ListActivities.getInstance().removeActivity(activity);
        activity.finish();
    }

    @Override
    public void close() {
        Intent intent = new Intent();

        Bundle resultExtras = new Bundle();
        Bundle bundlePathComposer = bundleFromPathComposer();
        resultExtras.putAll(bundlePathComposer);
        intent.putExtras(resultExtras);

        // This variant always reports RESULT_OK and carries only the path composer's entries.
        activity.setResult(Activity.RESULT_OK, intent);

        if (!configDiva.multicam && !configDiva.modal && !configDiva.is360) {
            setCurrentState(State.ExitFromDiva);
        }

        setCurrentState(State.Destroyed);

        ListActivities.getInstance().removeActivity(activity);
        activity.finish();
    }

    @Override
    public void closeWithBroadcast(Bundle extras) {
        Intent intent = new Intent();
        Bundle resultExtras = new Bundle(extras);
        Bundle bundlePathComposer = bundleFromPathComposer();
        resultExtras.putAll(bundlePathComposer);
        intent.putExtras(resultExtras);
        // No activity result is set here. The merged extras reach only the receivers registered
        // for this action.
        intent.setAction("com.renrovo.diva.ENTITLEMENT_RESULT");
        activity.sendBroadcast(intent);

        if (!configDiva.multicam && !configDiva.modal && !configDiva.is360) {
            setCurrentState(State.ExitFromDiva);
        }

        setCurrentState(State.Destroyed);

        ListActivities.getInstance().removeActivity(activity);
        activity.finish();
    }

    @Override
    public State getCurrentState() {
        return currentState;
    }

    @Override
    public void addListener(ILifeCycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ILifeCycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setCurrentState(State value) {
        // Listeners are called even when the new value equals the old one; nothing filters out
        // repeated states.
        State oldState = currentState;
        currentState = value;

        for (ILifeCycleListener listener : listeners)
            listener.onStatuChanged(oldState, value);
    }

    /**
     * Turns each map entry into a string extra under the same key. An empty map gives an empty
     * Bundle.
     */
    private Bundle bundleFromPathComposer() {
        Bundle pathBundle = new Bundle();
        Map<String, String> entries = pathComposer.getEntries();
        for (String key : entries.keySet()) {
            pathBundle.putString(key, entries.get(key));
        }
        return pathBundle;
    }
}
