/*
 * Adapts an HtmlViewModel to the overlay interface. createView inflates the configured layout
 * bound to the view model, destroyView clears those bindings, and dispose releases the view model.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayHtml implements IOverlay {
	
	private int layoutId;
	private IViewBinder viewBinder;
	private Context context;
	private HtmlViewModel viewModel;
	private OverlayHtmlConfig config;
	private boolean disposed;

	public OverlayHtml(OverlayHtmlConfig config, IViewBinder viewBinder,
			Context context, HtmlViewModel viewModel, int layoutId) {
		
		this.config = config;
		this.viewModel = viewModel;
		this.viewBinder = viewBinder;
		this.context = context;
		this.layoutId = layoutId;
	}
	
	@Override
	public void init() {
	}
	
	@Override
	public void dispose() {
	
		// The disposed flag makes dispose run only once. It also clears viewBinder and context,
		// which createView needs, so createView must not be called after dispose.
		if (disposed) return;
		
		disposed = true;
		
		viewModel.dispose();
		viewModel = null;
		viewBinder = null;
		context = null;
	}
	
	@Override
	public void setLogger(ILogger l) { }
	
	@Override
	public View createView() {
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}
	
	@Override
	public void destroyView(View v) {
		viewBinder.clearBindingForViewAndChildren(v);
	}
	
	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}
}
