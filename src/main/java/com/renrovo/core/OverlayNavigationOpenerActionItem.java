/*
 * Action item that opens an existing overlay by name in a fresh navigation session. It keeps its
 * running state in step with that session's open and close callbacks for the overlay.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayNavigationManager;

public class OverlayNavigationOpenerActionItem extends ActionItem implements IOverlayNavigationManager.IOverlayNavigationListener {

    private String overlayName;
    private IOverlayNavigationManager navigationManager;
    private boolean started;

    public OverlayNavigationOpenerActionItem(String id, String name, String overlayName, String analyticTag, IOverlayNavigationManager navigationManager, String iconUnselected, String iconSelected, String bottomDesc, String overlayGroup) {
        super(id, name, analyticTag, iconUnselected, iconSelected, bottomDesc, overlayGroup);
        this.overlayName = overlayName;
        this.navigationManager = navigationManager;
    }

    /**
     * Ends the session only if this item started one that has not ended yet.
     */
    @Override
    public void cancel() {
        setRunning(false);
        if (!started)
            return;
        navigationManager.end();
        started = false;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void onEnd() {
        started = false;
    }

    @Override
    public void onOverlayClosed(String name) {
        if (name.equals(overlayName)) {
            setRunning(false);
        }
    }

    @Override
    public void onOverlayOpened(String name) {
        if (name.equals(overlayName)) {
            setRunning(true);
        }
    }

    @Override
    public void run() {
        setRunning(true);
        navigationManager.end();
        started = true;
        navigationManager.begin(this, this);
        navigationManager.navigate(overlayName);
    }
}
