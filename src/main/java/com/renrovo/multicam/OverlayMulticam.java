/*
 * Overlay that inflates its layout bound to an AggregateMulticamViewModel through the view binder
 * and clears those bindings when the view is destroyed. Config, layout id and context are fixed at
 * construction, and init does nothing.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

	public class OverlayMulticam implements IOverlay {


		private OverlayConfigBase config; 
		private AggregateMulticamViewModel viewModel;
		private IViewBinder viewBinder;
		private Context context;
		private int layoutId;
		/**
		 * Stays NullLogger until setLogger supplies one.
		 */
		private ILogger logger = NullLogger.instance;
		
		public OverlayMulticam(OverlayConfigBase config, AggregateMulticamViewModel viewModel, IViewBinder viewBinder, Context context, int layoutId)
		{
			
			this.viewModel = viewModel;
			this.viewBinder = viewBinder;
			this.context = context;
			this.config = config;
			this.layoutId = layoutId;
		}
		
		@Override
		public View createView() {
			// No parent view is given to the binder.
			return this.viewBinder.inflate(this.context, this.viewModel, this.layoutId, null);
		}

		
		@Override
		public void destroyView(View view) {
			this.viewBinder.clearBindingForViewAndChildren(view);
		}

		@Override
		public void dispose() {
			// Only drops the view-model reference; a createView after this would hand the binder a
			// null view model.
			this.viewModel = null;
		}

		@Override
		public void init() {

		}

		@Override
		public OverlayConfigBase getConfig()
		{
			return this.config;
		}

		@Override
		public void setLogger(ILogger logger) {
			// The logger passed in must not be null; the one stored is the logger it returns for
			// this overlay.
			this.logger = logger.getLogger(this);
		}
	}
