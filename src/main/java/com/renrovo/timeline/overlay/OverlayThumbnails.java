/*
 * Popover overlay for the thumbnail strip, built by the factory with a layout id from the module
 * config. createView inflates that layout bound to the aggregate view model, and destroyView
 * clears the bindings on the root and its children. Unlike the tooltip overlay, it keeps a logger
 * scoped to itself.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.timeline.viewmodels.AggregateViewModel;

public class OverlayThumbnails implements IOverlay {
	private IViewBinder viewBinder;
	private int layoutId;
	private Context context;
	private OverlayThumbnailsConfig config;
	private AggregateViewModel viewModel;
	/**
	 * Starts as the null logger, so the field is never null, even if setLogger is never called or
	 * is called with null.
	 */
	private ILogger logger = NullLogger.instance;

	public OverlayThumbnails(
			OverlayThumbnailsConfig config,
			Context context, 
			AggregateViewModel viewModel,
			IViewBinder binder,
			int layoutId){
		this.viewBinder = binder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
		this.viewModel = viewModel;
	}

	@Override
	public void dispose() {
	}

	@Override
	public OverlayConfigBase getConfig() {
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
		// A null argument keeps the current logger; otherwise a logger scoped to this overlay is
		// taken from the given one.
		if (logger == null) return;
		this.logger = logger.getLogger(this);
	}
}
