/*
 * Wraps an overlay config, a shared view model and a layout resource so an overlay host can build
 * and tear down its view. The view is inflated through the injected view binder with the view
 * model bound to it, and destroyView asks the same binder to clear bindings on that view and all
 * its children, so each created view should be passed back to destroyView when it is removed. init
 * and dispose do nothing here.
 */
package com.renrovo.alert;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayAlert implements IOverlay {
    private OverlayConfigBase config;
    private IViewBinder viewBinder;
    private Context context;
    private ViewModel viewModel;
    private int layoutId;

    public OverlayAlert(OverlayConfigBase config, IViewBinder viewBinder, Context context,
                        ViewModel viewModel, int layoutId) {
        this.config = config;
        this.viewBinder = viewBinder;
        this.context = context;
        this.viewModel = viewModel;
        this.layoutId = layoutId;
    }

    @Override public View createView() {
        return this.viewBinder.inflate(context, this.viewModel, layoutId, null);
    }

    @Override public void destroyView(View view) {
        this.viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override public OverlayConfigBase getConfig() { return this.config; }

    @Override public void init() {}

    @Override public void dispose() {}

    //----------------------------------------------------------------------------------------------
    //Logger
    //----------------------------------------------------------------------------------------------
    private ILogger logger = NullLogger.instance;
    /**
     * A null logger is ignored so the NullLogger default stays in place; otherwise the logger
     * derived for this instance replaces it.
     */
    @Override public void setLogger(ILogger logger){
        if (logger == null) return;
        this.logger = logger.getLogger(this);
    }
}
