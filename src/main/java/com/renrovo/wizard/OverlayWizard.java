/*
 * Adapts a layout resource and a view model into an overlay. createView inflates the layout bound
 * to the given view model, and destroyView removes those bindings from the view tree. init and
 * dispose do nothing, so the view model passed in stays owned by whoever created it.
 */
package com.renrovo.wizard;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayWizard implements IOverlay {

	private int layoutId;
	private OverlayConfigBase config;
	private Context context;
    private ILogger logger = NullLogger.instance;
    private ViewModel viewModel;
    private IViewBinder viewBinder;


	public OverlayWizard(OverlayConfigBase config, IViewBinder viewBinder, Context context, ViewModel viewModel, int layoutId) {
        this.config = config;
		this.viewBinder = viewBinder;
        this.context = context;
        this.viewModel = viewModel;
        this.layoutId = layoutId;
    }

	@Override
	public void init() {

    }

	@Override
	public void dispose() {

	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public View createView() {
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}

    @Override
    public void destroyView(View view) {
		// Clearing bindings on the whole subtree stops the shared view model from driving views
		// that are being thrown away.
		viewBinder.clearBindingForViewAndChildren(view);
	}

    @Override
    public void setLogger(ILogger logger) {
        // A null argument keeps the NullLogger default, and a non-null one is replaced by a logger
        // scoped to this overlay.
        if(logger==null)
            return;
        this.logger = logger.getLogger(this);
    }
}
