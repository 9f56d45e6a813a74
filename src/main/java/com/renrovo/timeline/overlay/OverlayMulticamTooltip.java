/*
 * Popover overlay for the multicam tooltip. It keeps the view binder, context, aggregate view
 * model and layout id that the factory supplies, and createView inflates that layout bound to the
 * view model. destroyView clears the bindings on the given root and all its children. init,
 * dispose and setLogger have empty bodies.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.timeline.viewmodels.AggregateViewModel;

public class OverlayMulticamTooltip implements IOverlay {
	private IViewBinder viewBinder;
	private int layoutId;
	private Context context;
	private OverlayMulticamTooltipConfig config;
	private AggregateViewModel viewModel;

	public OverlayMulticamTooltip(
			OverlayMulticamTooltipConfig config,
			Context context, 
			AggregateViewModel viewModel,
			IViewBinder binder,
			int layoutId){
		this.viewBinder = binder;
		this.config = config;
		this.context = context;
		this.layoutId = layoutId;
		this.viewModel = viewModel;
	}

	@Override
	public void dispose() {
	}

	@Override
	public OverlayConfigBase getConfig() {
		// Hands back the typed tooltip config as the OverlayConfigBase the IOverlay interface
		// declares.
		return config;
	}

	@Override
	public void init() {
	}

	@Override
	public View createView(){
		return this.viewBinder.inflate(this.context, viewModel, this.layoutId, null);
	}

	@Override
	public void destroyView(View rootView){
		this.viewBinder.clearBindingForViewAndChildren(rootView);
	}

	@Override
	public void setLogger(ILogger logger){

	}
}
