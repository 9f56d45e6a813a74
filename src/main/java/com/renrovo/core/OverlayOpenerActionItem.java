/*
 * Action item that shows or hides one named overlay through single-command overlay manager
 * transactions. It sets its running state from the manager's shown and hidden notifications for
 * that name.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayManager;

public class OverlayOpenerActionItem extends ActionItem implements IOverlayManager.IOverlayManagerListener {

    private String overlayName;
    private IOverlayManager overlayManager;

    /**
     * Registers itself as a manager listener at construction; only dispose removes it again.
     */
    public OverlayOpenerActionItem(String id, String name, String overlayName, String analyticTag, IOverlayManager overlayManager) {
        super(id, name, analyticTag, "", "", "", "");
        this.overlayName = overlayName;
        this.overlayManager = overlayManager;

        this.overlayManager.addListener(this);
    }

    @Override
    public void cancel() {
        setRunning(false);
        overlayManager.begin()
            .hide(overlayName)
        .commit();
    }

    @Override
    public void dispose() {
        super.dispose();

        overlayManager.removeListener(this);
    }

    @Override
    public void onOverlayCreated(String name) {
    }

    @Override
    public void onOverlayDestroyed(String name) {
    }

    @Override
    public void onOverlayHidden(String name) {
        if (name.equals(overlayName)) {
            setRunning(false);
        }
    }

    @Override
    public void onOverlayShown(String name) {
        if (name.equals(overlayName)) {
            setRunning(true);
        }
    }

    @Override
    public void run() {
        // running is set at once, and the shown event sets it again once the scheduled transaction
        // is applied.
        setRunning(true);
        overlayManager.begin()
            .show(overlayName)
        .commit();
    }
}
