/*
 * Inflates the chromecast button layout bound to the shared view model, then hands the
 * MediaRouteButton found inside it to the chromecast manager. The remaining lifecycle methods do
 * nothing.
 */
package com.renrovo.chromecast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayChromecast implements IOverlay {

	private OverlayChromecastConfig config;
	private AggregateChromecastViewModel viewModel;
	private IViewBinder viewBinder;
	private int layoutId;
	private Context context;
	private IChromecastManager chromecastManager;
	private int mediaRouteButtonId;

	public OverlayChromecast(OverlayChromecastConfig config,
							 Context context,
							 AggregateChromecastViewModel viewModel,
							 IViewBinder viewBinder,
							 int layoutId,
							 IChromecastManager chromecastManager,
							 int mediaRouteButtonId) {
		this.viewBinder = viewBinder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
		this.viewModel = viewModel;
		this.chromecastManager = chromecastManager;
		this.mediaRouteButtonId = mediaRouteButtonId;
	}

	public void dispose() {
		//NO-OP
	}

	public void init() {
		//NO-OP
	}

	public View createView() {
		View view= viewBinder.inflate(context, viewModel, layoutId,null);
		// The view with mediaRouteButtonId must be a MediaRouteButton, or the cast throws
		// ClassCastException; each createView call hands the newest button to the manager.
		MediaRouteButton mrb = (MediaRouteButton) view.findViewById(mediaRouteButtonId);
		this.chromecastManager.setMediaRouteButton(mrb);
		return view;
	}

	public OverlayConfigBase getConfig() {
		return config;
	}

	public void destroyView(View view) {
		//NO-OP
	}

	public void setLogger(ILogger log) {
		//NO-OP, this class doesn't log anything
	}
}
