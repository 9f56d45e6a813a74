/*
 * Builds video list overlays on demand for the overlay manager. The services it holds come in by
 * injection, and it hands them to each new OverlayVideoList together with the module config and
 * the per-overlay config it is given. supportedConfigs advertises OverlayVideoListConfig as the
 * one config type this factory accepts.
 */
package com.renrovo.videolist.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class OverlayVideoListFactory implements IOverlayManager.IOverlayFactory {


    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.Inject
    private IProductLogger mLogger;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IVocabulary vocabulary;

    @IInjector.Inject
    private IOverlayStatusManager overlayStatusManager;

    @IInjector.Inject
    private ModuleVideoListConfig config;

    @IInjector.Inject
    private IAnalyticsEventTracker tracker;

    @IInjector.Inject
    private ITimeParser timeParser;

    @IInjector.Inject
    private ILifeCycleManager lifeCycleManager;

    @Override
    public IOverlay createOverlay(String id, OverlayConfigBase baseConfig) {
        // The cast assumes the manager passes only the config type listed in supportedConfigs. Any
        // other OverlayConfigBase subtype throws ClassCastException here.
        OverlayVideoListConfig config = (OverlayVideoListConfig) baseConfig;
        return new OverlayVideoList(config, this.config, viewBinder, context, pathComposer, mLogger, overlayStatusManager, vocabulary, tracker, timeParser, lifeCycleManager);
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        // Each call builds a new list, so a caller can modify the returned list without affecting
        // later calls.
        List<Class<?>> configs = new ArrayList<>();
        configs.add(OverlayVideoListConfig.class);
        return configs;
    }
}
