/*
 * Shows one menu section as an overlay. It owns a MenuViewModel, inflates the configured layout
 * bound to that view model, and disposes the view model together with itself.
 */
package com.renrovo.overlay.menu;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayMenu implements IOverlay {
	
	private OverlayMenuConfig config;
	private MenuViewModel viewModel;
	private IViewBinder viewBinder;
	private boolean disposed;
	private Context context;	

	public OverlayMenu(OverlayMenuConfig config, IViewBinder viewBinder, Context context, MenuViewModel viewModel) {
		this.config = config;
		this.viewModel = viewModel;
		this.viewBinder = viewBinder;
		this.context = context;
	}
	
	@Override
	public void dispose() {
		// The flag turns repeated dispose calls into no-ops, so the view model is disposed only
		// once.
		if(disposed) return;
		disposed = true;
		
		viewModel.dispose();
		viewModel = null;
		viewBinder = null;
		context = null;
	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public void init() {
	}

	@Override
	public void setLogger(ILogger logger) {
	}

	@Override
	public View createView() {
		// Needs viewBinder and context, both of which dispose sets to null.
		return viewBinder.inflate(context, viewModel, config.getLayoutId(), null);
	}

	@Override
	public void destroyView(View view) {
		// Releases the bindings that createView set up between the view tree and the view model.
		viewBinder.clearBindingForViewAndChildren(view);
	}
}
