/*
 * Queues overlay commands between begin and commit. On commit it prunes redundant show and hide
 * commands and replays the rest on the UI thread scheduler. Creation picks the first registered
 * factory whose supported config classes include the config's exact class, then builds and
 * initialises the overlay. It registers the overlay's view with the view manager and records it by
 * name in a shared instance map. Show and hide set the recorded visibility and ask the view
 * manager to enter or exit the view; destroy removes the view, disposes the overlay and forgets
 * it. Listeners are told of each change after it has been applied.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class OverlayManager implements IOverlayManager {

    /**
     * A queued command. It stores config.copy() rather than the caller's object, and a null config
     * stays null. Operation does not override equals, so the contains check in operationNotIn
     * matches by identity.
     */
    public static class Operation{
        public final String overlay;
        public final OverlayConfigBase config;
        public final String command;

        public Operation(String command, String overlay, OverlayConfigBase config) {
            this.overlay = overlay;
            this.config = (config != null) ? config.copy() : null;
            this.command = command;
        }

        /**
         * Used for destroy, show and hide, which need only the overlay name. processCreate reads
         * config, so create commands must use the other constructor.
         */
        public Operation(String command, String overlay) {
            this.overlay = overlay;
            this.config = null;
            this.command = command;
        }
    }

    /**
     * Holds the commands gathered between begin and commit in call order; that order is kept
     * through normalization and replay.
     */
    private static class TransactionContext {
        public final List<Operation> operations;

        TransactionContext() {
            operations = new ArrayList<>();
        }
    }

    /**
     * Drops commands that a later command makes redundant, leaves create and destroy untouched,
     * and keeps the order of what remains. A show displaces any earlier pending show of the same
     * overlay, and a hide cancels that overlay's pending show while itself being kept. Example:
     * [show A, show A, hide A, show B] loses the first show A when the second arrives, then the
     * second when hide A arrives, giving [hide A, show B]. A show placed after a hide is kept.
     */
    private List<Operation> normalizeOperations(List<Operation> orig) {

        // Nothing can be redundant with fewer than two commands, so the same list is returned.
        if (orig.size() < 2)
            return orig;

        Map<String, Operation> tmpShowOperations = new HashMap<>();
        List<Operation> toRemove = new ArrayList<>();

        for(int i=0; i < orig.size(); i++) {

            Operation el = orig.get(i);

            if (el.command.equals("show")) {

                // put returns the show it displaced for this overlay name, and that show is marked
                // for removal.
                Operation prevEl = tmpShowOperations.put(el.overlay, el);
                if (prevEl != null) {
                    toRemove.add(prevEl);
                }

            } else if (el.command.equals("hide")) {

                // The loop iterates a list built from the keys because entries are removed from
                // the HashMap inside it, which would break direct keySet iteration. Since the map
                // is keyed by overlay name, at most one entry matches.
                List<String> keys = Iterables.monoFrom(tmpShowOperations.keySet()).toList();
                for (String k : keys) {
                    Operation tmpEl = tmpShowOperations.get(k);
                    if (tmpEl.overlay.equals(el.overlay)) {
                        toRemove.add(tmpShowOperations.remove(k));
                    }
                }

            }
        }

        // Filtering the original list keeps the survivors in call order.
        return Iterables.monoFrom(orig).where(operationNotIn(toRemove)).toList();
    }

    /**
     * Keeps null entries and any operation not in the given list.
     */
    private static Predicate<Operation> operationNotIn(final List<Operation> operations) {
        return new Predicate<Operation>() {
            @Override
            public Boolean invoke(Operation f) {
                return (f == null || !operations.contains(f));
            }
        };
    }

    /**
     * An empty transaction schedules nothing. The normalized list is captured by the runnable and
     * handed to the UI thread scheduler with a 1 ms delay, instead of being applied inside commit.
     */
    private void processContext(TransactionContext context) {
        if (context.operations.size() < 1)
            return;

        final List<Operation> operations = normalizeOperations(context.operations);

        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                // Commands run in queue order, so a show finds its overlay only if a create for it
                // came earlier, in this batch or a previous one. Unknown command strings are
                // skipped.
                for (Operation op : operations) {
                    if (op.command.equals("create")) {
                        processCreate(op);
                    } else if (op.command.equals("destroy")) {
                        processDestroy(op);
                    } else if (op.command.equals("show")) {
                        processShow(op);
                    } else if (op.command.equals("hide")) {
                        processHide(op);
                    }
                }
            }
        }, 1, TimeUnit.MILLISECONDS);
    }

    /**
     * Each failure is logged and stops the create: no matching factory, a null overlay, or a null
     * view, in which case the already initialised overlay is disposed. init runs before
     * createView. The view is registered before the OverlayInfo is recorded, and listeners are
     * told last, so a listener already sees the overlay in list().
     */
    private void processCreate(Operation op) {

        logger.info("processing create overlay '" + op.overlay + "' location '" + op.config.defaultLocation() + "' animation '" + op.config.defaultAnimation() + "'");

        // find factory with correct configuration
        IOverlayFactory factory = Iterables.monoFrom(factories).where(supportsConfig(op.config)).firstOrDefault();
        if (factory == null) {
            logger.error("processing create overlay '" + op.overlay + "' factory for configuration '" + op.config.getClass() + "' not found");
            return;
        }

        // instantiate overlay
        IOverlay overlay = factory.createOverlay(op.overlay, op.config);
        if (overlay == null) {
            logger.error("processing create overlay '" + op.overlay + "' failed creating overlay");
            return;
        }

        // init overlay
        overlay.init();

        // instantiate view
        View view = overlay.createView();
        if (view == null) {
            logger.error("processing create overlay '" + op.overlay + "' failed creating view");
            overlay.dispose();
            return;
        }

        // registering overlay view
        viewManager.addViewById(op.overlay, view, op.config.defaultLocation(), op.config.defaultAnimation());

        synchronized (overlayInstances) {
            overlayInstances.put(op.overlay, new OverlayInfo(op.overlay, op.config.defaultLocation(), op.config.defaultAnimation(), overlay, view));
        }

        for (IOverlayManagerListener l : listeners) {
            l.onOverlayCreated(op.overlay);
        }
    }

    private void processDestroy(Operation op) {

        logger.info("processing close overlay '" + op.overlay + "'");

        if (!overlayInstances.containsKey(op.overlay)) {
            logger.warning("processing close overlay '" + op.overlay + "' overlay not created");
            return;
        }

        OverlayInfo info = overlayInstances.get(op.overlay);

        // A one-element array serves as an out-parameter that removeViewByid fills with the
        // removed view. destroyView is called only when a view came back.
        View[] view = new View[1];

        viewManager.removeViewByid(op.overlay, view);
        if (view[0] != null) {
            info.instance.destroyView(view[0]);
        }

        // The overlay is disposed and forgotten whether or not a view was returned.
        info.instance.dispose();

        synchronized (overlayInstances) {
            overlayInstances.remove(op.overlay);
        }

        for (IOverlayManagerListener l : listeners)
            l.onOverlayDestroyed(op.overlay);
    }
    /**
     * Visibility is set under the map lock, while the view manager and listeners are called
     * outside it. For a name that was never created, it only logs a warning and notifies no one.
     */
    private void processHide(Operation op) {

        logger.info("processing hide overlay '" + op.overlay + "'");

        synchronized (overlayInstances) {
            if (!overlayInstances.containsKey(op.overlay)) {
                logger.warning("processing hide overlay '" + op.overlay + "' overlay not created");
                return;
            }

            OverlayInfo info = overlayInstances.get(op.overlay);
            info.visible = false;
        }

        viewManager.exitViewById(op.overlay);

        for (IOverlayManagerListener listener : listeners) {
            listener.onOverlayHidden(op.overlay);
        }
    }

    /**
     * Mirrors processHide: it marks the overlay visible, asks the view manager to enter its view,
     * then notifies listeners.
     */
    private void processShow(Operation op) {

        logger.info("processing show overlay '" + op.overlay + "'");

        synchronized (overlayInstances) {
            if (!overlayInstances.containsKey(op.overlay)) {
                logger.warning("processing show overlay '" + op.overlay + "' overlay not created");
                return;
            }

            OverlayInfo info = overlayInstances.get(op.overlay);
            info.visible = true;
        }

        viewManager.enterViewById(op.overlay);

        for (IOverlayManagerListener l : listeners) {
            l.onOverlayShown(op.overlay);
        }
    }

    /**
     * Matching uses the config's exact runtime class through contains, so a subclass config needs
     * its own entry. Factories whose supportedConfigs is null never match.
     */
    private static Predicate<IOverlayFactory> supportsConfig(final OverlayConfigBase config) {
        return new Predicate<IOverlayFactory>() {
            @Override
            public Boolean invoke(IOverlayFactory factory) {
                return (factory.supportedConfigs() != null && factory.supportedConfigs().contains(config.getClass()));
            }
        };
    }

    /**
     * True between begin and commit; transactionContext is set by begin and cleared by commit.
     */
    private boolean transaction;
    private TransactionContext transactionContext;
    /**
     * Maps overlay name to created overlay. Writes to it are made while holding its monitor.
     */
    private Map<String, OverlayInfo> overlayInstances;
    /**
     * Checked in registration order by processCreate, so the first matching factory wins.
     */
    private List<IOverlayFactory> factories;
    private List<IOverlayManagerListener> listeners;
    @IInjector.Inject
    private IViewManager viewManager;
    @IInjector.Inject
    private ModuleDivaConfig configDiva;
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    @Override
    public void addListener(IOverlayManagerListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * A second begin before commit only warns and keeps the open context, so commands already
     * queued stay in it.
     */
    @Override
    public IOverlayManager begin() {
        if (transaction) {
            logger.warning("begin already called or commit not called");
            return this;
        }
        transaction = true;
        transactionContext = new TransactionContext();
        return this;
    }

    @Override
    public void commit() {
        // Without an open transaction nothing is scheduled. Afterwards the context is dropped, so
        // the next begin starts empty.
        if (!transaction) {
            logger.error("begin not called or commit already called");
            return;
        }
        processContext(transactionContext);
        transactionContext = null;
        transaction = false;
    }

    @Override
    public IOverlayManager create(String overlay, OverlayConfigBase config) {
        // Outside begin/commit each builder method logs an error and returns this, so chained
        // calls continue but queue nothing.
        if (!transaction) {
            logger.error("create overlay requires begin to be called");
            return this;
        }

        transactionContext.operations.add(new Operation("create", overlay, config.copy()));

        return this;
    }

    @IInjector.InjectCompleted
    protected void created() {
        overlayInstances = new HashMap<>();
        factories = new ArrayList<>();
        listeners = new CopyOnWriteArrayList<>(); // a listener may remove itself while it is told (AlertViewModel does)
    }

    @Override
    public IOverlayManager destroy(String overlay) {
        if (!transaction) {
            logger.error("close overlay requires begin to be called");
            return this;
        }

        transactionContext.operations.add(new Operation("destroy", overlay));

        return this;
    }

    @Override
    public void dispose() {
        // The map is copied and cleared under the lock, and each overlay is then disposed outside
        // it.
        List<OverlayInfo> toDispose = new ArrayList<>();
        synchronized (overlayInstances) {
            toDispose.addAll(overlayInstances.values());
            overlayInstances.clear();
        }
        for (OverlayInfo info : toDispose) {
            info.instance.dispose();
        }
        toDispose.clear();
    }

    @Override
    public IOverlayManager hide(String overlay) {
        if (!transaction) {
            logger.error("hide overlay requires begin to be called");
            return this;
        }

        transactionContext.operations.add(new Operation("hide", overlay));

        return this;
    }

    @Override
    public List<OverlayInfo> list() {
        // Returns a copy, so callers can iterate it without holding the lock while the map
        // changes.
        synchronized (overlayInstances) {
            return new ArrayList<>(overlayInstances.values());
        }
    }

    @Override
    public void registerOverlayFactories(List<IOverlayFactory> factories) {
        for (IOverlayFactory factory : factories) {
            if (!this.factories.contains(factory))
                this.factories.add(factory);
        }
    }

    @Override
    public void removeListener(IOverlayManagerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public IOverlayManager show(String overlay) {
        if (!transaction) {
            logger.error("show overlay requires begin to be called");
            return this;
        }

        transactionContext.operations.add(new Operation("show", overlay));

        return this;
    }
}
