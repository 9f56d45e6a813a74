/*
 * Error overlay built like the main multicam overlay: it inflates its layout with the shared
 * AggregateMulticamViewModel and clears bindings when the view is destroyed. It reports its
 * OverlayMulticamErrorConfig through getConfig, and init does nothing.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayMulticamError implements IOverlay {

    private IViewBinder viewBinder;
    private Context context;
    private int layoutId;
    private ILogger logger = NullLogger.instance;
    private OverlayMulticamErrorConfig configBase;
    private AggregateMulticamViewModel viewModel;
    /**
     * Set by dispose so that repeat calls return early.
     */
    private boolean mDisposed;

    public OverlayMulticamError(OverlayMulticamErrorConfig config, AggregateMulticamViewModel viewModel, IViewBinder viewBinder,
                                Context context, int layoutId) {

        this.configBase = config;
        this.viewBinder = viewBinder;
        this.context = context;
        this.layoutId = layoutId;
        this.viewModel = viewModel;
    }

    @Override
    public View createView() {
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public void dispose() {

        // dispose only sets the flag; the view model, binder and context stay referenced
        // afterwards.
        if (mDisposed)
            return;

        mDisposed = true;
    }

    @Override
    public void init() {
    }

    @Override
    public OverlayConfigBase getConfig() {
        // Returned as the base config type, which the overlay contract requires.
        return configBase;
    }

    @Override
    public void setLogger(ILogger logger) {
        // A null logger is ignored, so the NullLogger default stays in place.
        if (logger == null)
            return;

        this.logger = logger.getLogger(this);
    }
}
