/*
 * Keeps the values it was built with and, when asked for its view, inflates its layout bound to
 * the shared view model. Logger, init, dispose and destroyView have empty bodies, so the only work
 * is in createView.
 */
package com.renrovo.chromecast;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayChromecastMode implements IOverlay {

    private IViewBinder viewBinder;
    private int layoutId;
    private Context context;
    private OverlayChromecastModeConfig config;
    private AggregateChromecastViewModel viewModel;

    public OverlayChromecastMode(OverlayChromecastModeConfig config, Context context,
                                 AggregateChromecastViewModel viewModel, IViewBinder viewBinder, int layoutId) {
        this.viewBinder = viewBinder;
        this.layoutId = layoutId;
        this.context = context;
        this.config = config;
        this.viewModel = viewModel;
    }

    /**
     * The logger is dropped, and the lifecycle methods below hold no state to set up or release.
     */
    @Override
    public void setLogger(ILogger logger) {

    }

    @Override
    public void init() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public View createView() {
        // Each call inflates a new view through the binder with the stored view model, and passes
        // null as the last argument.
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(View v) {

    }

    @Override
    public OverlayConfigBase getConfig() {
        return this.config;
    }
}
