/*
 * Shows the 360 video list by inflating the configured layout bound to the shared
 * Aggregate360ViewModel, and clears those bindings when the view is destroyed.
 * OverlayVideoList360Factory creates it and passes config.layoutVideoList as the layout id.
 * dispose drops only the view model reference; the locator that supplied the view model disposes
 * it.
 */
package com.renrovo.videos360;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayVideoList360 implements IOverlay{

    private Aggregate360ViewModel viewModel;
    private Context context;
    private IViewBinder viewBinder;
    /**
     * Stays the no-op NullLogger until setLogger stores the logger that logger.getLogger(this)
     * returns.
     */
    private ILogger logger = NullLogger.instance;

    private OverlayConfigBase config;
    private int layoutResId;

    public OverlayVideoList360(OverlayConfigBase config, Aggregate360ViewModel viewModel, IViewBinder viewBinder, Context context, int layoutId) {
        this.viewModel = viewModel;
        this.viewBinder = viewBinder;
        this.context = context;
        this.config = config;
        this.layoutResId = layoutId;
    }

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    @Override
    public View createView() {
        // Each call inflates a new view bound to the same view model.
        return viewBinder.inflate(context, viewModel, layoutResId, null);
    }

    @Override
    public void init() {
    }

    @Override
    public void destroyView(View view) {
        // Clears bindings on the whole subtree, not only on the root view.
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public void dispose() {
        viewModel = null;
    }

    @Override
    public OverlayConfigBase getConfig() {
        return config;
    }
}
