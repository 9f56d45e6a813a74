/*
 * Holds the 360 view model and registers the button action that opens its overlay;
 * ModuleVideoList360 binds it as a singleton. The injector fills the annotated fields, then calls
 * created(), which puts an OverlayOpenerActionItem into actionStore when a layout is configured.
 * getViewModel calls createViewModel, which returns at once when a view model is already held, and
 * then returns the held instance. dispose disposes that instance and clears it.
 */
package com.renrovo.videos360;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import org.joda.time.Instant;

public class Module360ViewModelsLocator implements IModule360ViewModelsLocator, IDisposable{
	
	/**
	 * Owned here: dispose disposes it and sets it to null.
	 */
	private Aggregate360ViewModel viewModel;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private IProductLogger logger;
	@IInjector.Inject
	private ITimeParser timeParser;
	@IInjector.Inject
	private IActionItemStore actionItemStore;
	@IInjector.Inject
	private IVocabulary vocabulary; 
	@IInjector.Inject
    private ModuleVideoList360Config config;
	@IInjector.Inject
    private IAnalyticsEventTracker tracker;
	@IInjector.Inject
	private IActionItemStore actionStore;
	@IInjector.Inject
	private IOverlayStatusManager overlayStatusManager;
	@IInjector.Inject
	private IOverlayManager overlayManager;
	@IInjector.Inject
	private IPopoverManager popoverManager;
	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	private VideoList360ViewModel videolist360ViewModel;
	
	private void createViewModel() {

		if (viewModel != null) return;
		
	}
	
	/**
	 * Runs after injection, so config, actionStore and popoverManager are already set.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		createActionItems();
	}

	private void createActionItems() {

		// A layoutVideoList of 0 means no layout, so no opener is registered;
		// ModuleVideoList360.initUI uses the same guard before creating the overlay.
		if (config.layoutVideoList != 0){

		// The item is keyed by the configured button action name and opens the overlay named
		// videoList360OverlayName through popoverManager.
		actionStore.put(new OverlayOpenerActionItem(config.buttonVideoList360ActionName, "", config.videoList360OverlayName, "", popoverManager));
		}
	}
	
	public void dispose() {
		if(viewModel != null) {
			viewModel.dispose();
			viewModel = null;
		}
	}
	
	public Aggregate360ViewModel getViewModel() {
		createViewModel();
		return viewModel;
	}



}
