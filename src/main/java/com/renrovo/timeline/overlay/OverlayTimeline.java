/*
 * Overlay for the timeline bar itself. createView inflates the layout bound to the aggregate view
 * model and gives the root view to the view model's timeline. It then searches the tree for the
 * first ScrollableSeekbar and the first TapBar and sets their thumbs from the drawable resource
 * ids the factory passed in. destroyView clears the bindings again.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ui.ScrollableSeekbar;
import com.renrovo.commons.ui.TapBar;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.timeline.viewmodels.AggregateViewModel;
import com.renrovo.util.DivaUtil;

public class OverlayTimeline implements IOverlay {
	private IViewBinder viewBinder;
	private int layoutId;
	private Context context;
	private OverlayTimelineConfig config;
	private AggregateViewModel viewModel;
	/**
	 * Drawable resource ids: seekDrawable for the seekbar's Main thumb and seekTapDrawable for the
	 * tap bar's Tap thumb.
	 */
	private int seekDrawable, seekTapDrawable;
	private ILogger logger = NullLogger.instance;

	public OverlayTimeline(
			OverlayTimelineConfig config,
			Context context, 
			AggregateViewModel viewModel,
			IViewBinder binder,
			int layoutId,
			int seekDrawable,
			int seekTapDrawable){
		this.viewBinder = binder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
		this.viewModel = viewModel;
		this.seekDrawable = seekDrawable;
		this.seekTapDrawable = seekTapDrawable;
	}

	/**
	 * Depth-first, pre-order search. The view itself is checked first, then each child subtree in
	 * index order, and the first match wins. A null view, or a tree with no seekbar, gives null.
	 */
	private ScrollableSeekbar findScrollableSeekbar(View view){
		if (view instanceof ScrollableSeekbar)
			return (ScrollableSeekbar)view;

		if (view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)view;
			for (int i = 0, l = vg.getChildCount(); i < l; i++){
				ScrollableSeekbar s = findScrollableSeekbar(vg.getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
	}

	/**
	 * Same search as findScrollableSeekbar, but for a TapBar.
	 */
	private TapBar findTapBar(View view){
		if (view instanceof TapBar)
			return (TapBar)view;

		if (view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)view;
			for (int i = 0, l = vg.getChildCount(); i < l; i++){
				TapBar s = findTapBar(vg.getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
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
		final View rootView = this.viewBinder.inflate(this.context, viewModel, this.layoutId, null);

		// The timeline view model receives the bound root before any thumb is set.
		viewModel.getTimeline().setView(rootView);

		ScrollableSeekbar seekbar = findScrollableSeekbar(rootView);
		TapBar taps = findTapBar(rootView);

		// Either widget may be absent from the layout, and each is configured only if it was
		// found.
		if (seekbar != null){
			seekbar.setThumb("Main", this.seekDrawable, true);
		}
		if (taps != null){

			Drawable circle = context.getResources().getDrawable(this.seekTapDrawable);

			circle = DrawableCompat.wrap(circle);
			// The tint colour comes from the view model's colour set, converted by DivaUtil into a
			// string for Color.parseColor, which throws IllegalArgumentException on a string it
			// cannot parse.
			int tint = Color.parseColor( DivaUtil.transformIntoAndroidColor(viewModel.getColors().getControlbarZoomFrameBg()));
			DrawableCompat.setTint(circle, tint);


			// The thumb is set from the resource id with false as the last argument, while the
			// seekbar's thumb uses true.
			taps.setThumb("Tap", this.seekTapDrawable, false);
		}
		return rootView;
	}

	@Override
	public void destroyView(View rootView){
		this.viewBinder.clearBindingForViewAndChildren(rootView);
	}

	@Override
	public void setLogger(ILogger logger){
		if (logger == null) return;
		this.logger = logger.getLogger(this);
	}
}
