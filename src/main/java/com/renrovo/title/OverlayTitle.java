/*
 * Overlay whose view is inflated from a layout resource and bound to a view model supplied by its
 * factory. It keeps the config for getConfig, and init and dispose do nothing.
 */
package com.renrovo.title;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayTitle implements IOverlay
{
	/**
	 * Starts as a no-op logger so the field is never null; setLogger ignores null and otherwise
	 * keeps a logger derived for this instance.
	 */
	private ILogger logger = NullLogger.instance;
	
	private OverlayConfigBase config;
	private IViewBinder viewBinder;
	private Context context;
	private ViewModel viewModel;
	private int layoutId;
	
	public OverlayTitle(OverlayConfigBase config, IViewBinder viewBinder, Context context, ViewModel viewModel, int layoutId) {
		this.config = config;
		this.viewBinder = viewBinder;
		this.context = context;
		this.viewModel = viewModel;
		this.layoutId = layoutId;
	}
		
	@Override
	public View createView() {
		
		// Each call inflates a fresh view bound to the same view model, so several views of one
		// overlay show the same state.
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}

	@Override
	public void destroyView(View viewToDestroy) {
		
		// Clears bindings on the view and all its children so the view model stops updating the
		// discarded view.
		viewBinder.clearBindingForViewAndChildren(viewToDestroy);
	}

	@Override
	public OverlayConfigBase getConfig()
	{
		return this.config;
	}
	
	@Override
	public void init() {}
	
	@Override
	public void dispose() {}

	@Override
	public void setLogger(ILogger logger) {
		if (logger==null) return;
		this.logger = logger.getLogger(this);
	}
}
