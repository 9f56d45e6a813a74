/*
 * Shows and hides a single visual cue view, inflated from config.visualCueLayoutId through the
 * view binder and placed in front within the injected root view. showCue and hideCue only schedule
 * the work on UiThreadScheduler instead of touching views directly. The current field holds the
 * shown view: showing while one is shown does nothing, and so does hiding when nothing is shown.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

public class VisualCueService implements IVisualCueService, IDisposable {
	
	private View current;
	
	@IInjector.Inject
	private Activity activity;
	
	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Inject
	private ViewGroup rootView;
	
	@IInjector.Inject
	private ModuleDivaConfig config;
	
	@IInjector.Inject
	private Context context;
	
	private void createLoader() {
		if (current != null)
			return;
		
		// The cue layout is bound to a plain Object, which carries no data for any binding.
		Object vm = new Object();
		
		current = viewBinder.inflate(context, vm, config.visualCueLayoutId, null);
		rootView.addView(current);
		current.bringToFront();
	}
	
	private void destroyLoader() {
		if (current == null)
			return;
		
		rootView.removeView(current);
		// Clearing bindings for the removed tree and nulling current lets the next showCue inflate
		// a fresh view.
		viewBinder.clearBindingForViewAndChildren(current);
		current = null;
	}
	
	/////////////// INTERFACE ///////////////
	
	@Override
	public void hideCue() {
		UiThreadScheduler.instance.schedule(new Runnable() {
	        @Override
	        public void run() {
	            destroyLoader();
	        }
	    });
	}

	@Override
	public void showCue() {
		UiThreadScheduler.instance.schedule(new Runnable() {
			@Override
	        public void run() {
	            createLoader();
	        }
	    });
	}
	
	/////////////// CONSTRUCTOR ///////////////
	
	@IInjector.InjectCompleted
	protected void created() {

	}
	
	/////////////// DISPOSABLE ///////////////
	
	@Override
	public void dispose() {
		
	}
}
