/*
 * Builds an AlertManager through the injector inside a Robolectric activity and shows one alert
 * with a title, a message and an action button. It checks the texts and visibility that the view
 * binder puts on the inflated layout, and that clicking the action runs the callback. Finally it
 * checks that clearing all alerts removes the alert view from the root once the main looper has
 * run.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.reactive.Action;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import renrovo.diva.android.presentation.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player's alert dialog, inflated and bound to the alert by the view binder.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertManagerTest {

    @Test
    public void alertIsBoundShownActedOnAndDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewBinder binder = new ViewBinder(UiThreadScheduler.instance, NullLogger.instance);
        // Registered under "ToVisibility" before any alert is bound, so bindings naming that
        // converter can resolve it.
        binder.registerConverter("ToVisibility", new BooleanToVisibilityConverter());

        IInjector injector = new Injector();
        // Context and Activity both resolve to the same activity. ViewGroup resolves to root,
        // where the shown alert is expected to be added as child 0.
        injector.bind(Context.class).and(Activity.class).to(activity).asSingleton();
        injector.bind(ViewGroup.class).to(root).asSingleton();
        injector.bind(IViewBinder.class).to(binder).asSingleton();
        // Of the configuration's arguments, the alert layout resource is the one this test depends
        // on. The others are placeholders: zeros, empty strings, nulls and flags.
        injector.bind(ModuleDivaConfig.class).to(new ModuleDivaConfig(null, "", "", 0, 0, 0, 0, 0,
                R.layout.d3_alert_layout, 0, false, false, false, true, null, null, false)).asSingleton();
        // Bound as a type, so getInstance constructs AlertManager once with the singletons above
        // injected.
        injector.bind(IAlertManager.class).to(AlertManager.class).asSingleton();
        IAlertManager alerts = injector.getInstance(IAlertManager.class);

        final int[] actions = new int[1];
        alerts.build().setTitle("Initialization error").setMessage("No video")
                .setActionButton("Retry", new Action<IAlertManager.IAlert>() {
                    @Override public void invoke(IAlertManager.IAlert alert) { actions[0]++; }
                }).create().show();

        View alert = root.getChildAt(0);
        assertEquals("Initialization error", ((TextView) alert.findViewById(R.id.d3_alert_title)).getText().toString());
        assertEquals("No video", ((TextView) alert.findViewById(R.id.d3_alert_message)).getText().toString());
        Button action = alert.findViewById(R.id.d3_alert_action);
        assertEquals("Retry", action.getText().toString());
        // No dismiss button was set, so that button is expected to be hidden.
        assertEquals(View.GONE, alert.findViewById(R.id.d3_alert_dismiss).getVisibility());

        // performClick returns true only when a click listener is attached. The counter then shows
        // that the action ran exactly once.
        assertTrue(action.performClick());
        assertEquals(1, actions[0]);

        alerts.clearAllAlerts();
        // Runs whatever is queued on the main looper, so the removal can complete before the child
        // count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, root.getChildCount());
    }
}
