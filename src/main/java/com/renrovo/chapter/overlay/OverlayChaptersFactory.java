/*
 * Builds chapters overlays that all share one ChaptersViewModel, which is created on the first
 * createOverlay call from the injected items provider and analytics tracker. dispose releases that
 * view model and sets a flag that stops a new one from being built.
 */
package com.renrovo.chapter.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.chapter.viewmodels.ChaptersViewModel;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayChaptersFactory implements IOverlayManager.IOverlayFactory, IDisposable {
    @IInjector.Inject
    private Context context; 

    @IInjector.Inject
    private IViewBinder viewBinder; 
    
    @IInjector.Inject
    private IChapterItemsProvider itemsProvider;
    
    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;
    
    @IInjector.Inject
    private ModuleChaptersConfig config;
    
    private ChaptersViewModel viewModel;
    
    private boolean disposed;
    
    /**
     * After dispose no model is built, so a later createOverlay passes a null view model to the
     * overlay.
     */
    private void createViewModel() {
        if (disposed) return;
        if (viewModel != null) return;
        viewModel = new ChaptersViewModel(itemsProvider, eventTracker);
    }
    
    @Override
    public IOverlay createOverlay(String overlayName, OverlayConfigBase config) {
        createViewModel();
        // The config parameter shadows the field: the overlay receives the argument, while the
        // layout id comes from the injected module config through this.config.
        return new OverlayChapters(config, context, viewBinder, viewModel, this.config.layoutId);
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        // A new single-entry list is built on every call.
        List<Class<?>> supported = new ArrayList<Class<?>>();
        supported.add(OverlayChaptersConfig.class);
        return supported;
    }

    @Override
    public void dispose() {
        if (viewModel != null) {
            viewModel.dispose();
            viewModel = null;
        }
        disposed = true;
    }
}
