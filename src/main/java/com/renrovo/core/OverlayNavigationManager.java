/*
 * Runs a navigation session over overlays, issuing each step as one transaction on the overlay
 * manager. Navigating to a location first closes the session's overlays already at that location.
 * The session records the overlay names it opened: true for ones it created, which are destroyed
 * when closed, and false for existing ones it only showed, which are just hidden. Navigation
 * listeners hear of each open and close as the commands are queued. The action item's analytic tag
 * yields an open event at begin and a close event at end.
 */
package com.renrovo.core;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverlayNavigationManager implements IOverlayNavigationManager {

    @IInjector.Inject
    private IOverlayManager overlayManager;
    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    /**
     * True between begin and end; while false, close and both navigate forms discard their
     * command.
     */
    private boolean currentNavigating;
    private List<IOverlayNavigationListener> currentListeners;
    /**
     * Maps overlay name to whether this session created it (true) or only showed an existing one
     * (false). Its keys decide which overlays belong to the session.
     */
    private Map<String, Boolean> openedOverlaysCreatedHere;
    /**
     * Analytic tag of the action item that began the session, or empty when there was none.
     * Non-empty means a close event is tracked at end.
     */
    private String currentActionItemAnalyticIdActive;

    /**
     * Tests key membership only, so overlays marked false also count as the session's.
     */
    private Predicate<OverlayInfo> isOverlayFromThisInstance = new Predicate<OverlayInfo>() {
        @Override
        public Boolean invoke(OverlayInfo overlayInfo) {
            return openedOverlaysCreatedHere.keySet().contains(overlayInfo.name);
        }
    };

    private Predicate<OverlayInfo> isOverlayAtLocation(final String location) {
        return new Predicate<OverlayInfo>() {
            @Override
            public Boolean invoke(OverlayInfo finfo) {
                return finfo.location.equals(location);
            }
        };
    }

    private Predicate<OverlayInfo> isOverlayWithName(final String overlayName) {
        return new Predicate<OverlayInfo>() {
            @Override
            public Boolean invoke(OverlayInfo finfo) {
                return finfo.name.equals(overlayName);
            }
        };
    }

    /**
     * Begins without a listener or action item, so no analytics events are tracked.
     */
    @Override
    public void begin() {
        this.begin(null, null);
    }

    @Override
    public void close(String overlayName) {
        logger.info("closing '" + overlayName + "'");

        if (!currentNavigating) {
            logger.error("navigation not started, close command discarded");
            return;
        }

        overlayManager.begin();
        overlayManager.hide(overlayName);
        overlayManager.destroy(overlayName);

        openedOverlaysCreatedHere.remove(overlayName);

        overlayManager.commit();

        for (IOverlayNavigationListener l : currentListeners) {
            l.onOverlayClosed(overlayName);
        }

        if (Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).toList().size() < 1) {
            logger.info("no more overlays opened, performing a self-end command");
            end();
        }
    }

    @IInjector.InjectCompleted
    protected void created() {
        currentListeners = new CopyOnWriteArrayList<>();
        openedOverlaysCreatedHere = new HashMap<>();
    }

    @Override
    public void end() {
        logger.info("closing navigation");

        if (!currentNavigating) {
            logger.warning("not navigating, end discarded");
            return;
        }
        if (!currentActionItemAnalyticIdActive.equals("")) {
            eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayClose(currentActionItemAnalyticIdActive, false)));
            currentActionItemAnalyticIdActive = "";
        }

        overlayManager.begin();
        for(OverlayInfo overlayInfo : Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).toList()) {
            overlayManager.hide(overlayInfo.name);
            Boolean shouldDestroy = openedOverlaysCreatedHere.get(overlayInfo.name);
            if (shouldDestroy != null && shouldDestroy)
                overlayManager.destroy(overlayInfo.name);

            for (IOverlayNavigationListener l : currentListeners) {
                l.onOverlayClosed(overlayInfo.name);
            }
        }
        openedOverlaysCreatedHere.clear();
        for (IOverlayNavigationListener l: currentListeners) {
            l.onEnd();
        }
        overlayManager.commit();

        currentListeners.clear();
        currentNavigating = false;
    }

    @Override
    public boolean isNavigationBegun() {
        return currentNavigating;
    }

    @Override
    public void navigate(String overlayId, OverlayConfigBase config) {
        logger.info("navigating to '" + overlayId + "'");

        if (!currentNavigating) {
            logger.error("navigation not started, navigate command discarded");
            return;
        }

        overlayManager.begin();
        for(OverlayInfo overlayInfo : Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).where(isOverlayAtLocation(config.defaultLocation())).toList()) {

            overlayManager.hide(overlayInfo.name);
            Boolean shouldDestroy = openedOverlaysCreatedHere.get(overlayInfo.name);
            if (shouldDestroy != null && shouldDestroy)
                overlayManager.destroy(overlayInfo.name);

            for (IOverlayNavigationListener l : currentListeners) {
                l.onOverlayClosed(overlayInfo.name);
            }

            openedOverlaysCreatedHere.remove(overlayInfo.name);
        }
        overlayManager.create(overlayId, config);
        overlayManager.show(overlayId);

        for (IOverlayNavigationListener l : currentListeners) {
            l.onOverlayOpened(overlayId);
        }
        // Marked true so a later navigate at this location, or end, destroys it.
        openedOverlaysCreatedHere.put(overlayId, true);

        overlayManager.commit();
    }

    @Override
    public void navigateReplace(String overlayId, OverlayConfigBase config, String oldOverlayId) {
        logger.info("navigating to '" + overlayId + "' replacing old '" + oldOverlayId + "'");

        if (!currentNavigating) {
            logger.error("navigation not started, navigate replace command discarded");
            return;
        }

        // The old overlay is looked up among all created overlays, not only the session's. When
        // found, its location and animation are written into the caller's config, so the new
        // overlay takes the old one's place and navigate clears that location. When not found, the
        // config keeps its own defaults.
        OverlayInfo info = Iterables.monoFrom(overlayManager.list()).where(isOverlayWithName(oldOverlayId)).firstOrDefault();
        if (info != null) {
            config.changeDefaultLocation(info.location);
            config.changeDefaultAnimation(info.animation);
        }

        this.navigate(overlayId, config);
    }

    @Override
    public void begin(IOverlayNavigationListener listener, ActionItem actionItem) {
        logger.info("opening navigation");

        if (currentNavigating) {
            logger.warning("already navigating, forced end of previous navigation");
        }
        if (actionItem != null && !actionItem.getAnalyticTag().equals(""))
            eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayOpen(actionItem.getAnalyticTag(), false)));
        currentActionItemAnalyticIdActive = actionItem != null ? actionItem.getAnalyticTag() : "";

        if (listener != null) {
            if (!currentListeners.contains(listener))
                currentListeners.add(listener);
        }

        currentNavigating = true;
    }

    @Override
    public void navigate(String overlayId) {

        logger.info("navigating to '" + overlayId + "'");

        if (!currentNavigating) {
            logger.error("navigation not started, navigate command discarded");
            return;
        }

        final OverlayInfo info = Iterables.monoFrom(overlayManager.list()).where(isOverlayWithName(overlayId)).firstOrDefault();

        if (info == null) {
            logger.error("navigation not started, no created overlay exist with name '" + overlayId + "'");
            return;
        }

        overlayManager.begin();
        for(OverlayInfo overlayInfo : Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).where(isOverlayAtLocation(info.location)).toList()) {

            overlayManager.hide(overlayInfo.name);
            Boolean shouldDestroy = openedOverlaysCreatedHere.get(overlayInfo.name);
            if (shouldDestroy != null && shouldDestroy)
                overlayManager.destroy(overlayInfo.name);

            for (IOverlayNavigationListener l : currentListeners) {
                l.onOverlayClosed(overlayInfo.name);
            }

            openedOverlaysCreatedHere.remove(overlayInfo.name);
        }
        overlayManager.show(overlayId);

        for (IOverlayNavigationListener l : currentListeners) {
            l.onOverlayOpened(overlayId);
        }
        // Marked false, so end and later navigation hide it without destroying it.
        openedOverlaysCreatedHere.put(overlayId, false);

        overlayManager.commit();
    }
}
