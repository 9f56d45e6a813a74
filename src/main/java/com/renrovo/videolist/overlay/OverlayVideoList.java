/*
 * Implements one video list overlay. It builds its view model in init, inflates the module layout
 * bound to that view model in createView, clears the bindings in destroyView, and releases the
 * view model in dispose. The view model receives both per-overlay values from configBase (feed
 * URL, format, analytics, polling interval, behaviour, id) and module-wide values from config
 * (image tag and size, base URL, command, action item prefix).
 */
package com.renrovo.videolist.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.videolist.viewmodels.VideoListViewModel;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class OverlayVideoList implements IOverlay {

    private IProductLogger logger;
    private Context context;
    private ModuleVideoListConfig config;
    private boolean mDisposed;
    private OverlayVideoListConfig configBase;
    private IViewBinder viewBinder;
    private VideoListViewModel viewModel;
    private IPathComposer pathComposer;
    private IVocabulary vocabulary;
    private IOverlayStatusManager overlayStatusManager;
    private IAnalyticsEventTracker tracker;
    private ITimeParser timeParser;
    private ILifeCycleManager lifecycleManager;

    private static final String behaviorModal = "modal";
    private static final String behaviorSwitch = "switch";

    public OverlayVideoList(OverlayVideoListConfig configBase, ModuleVideoListConfig config, IViewBinder viewBinder, Context context, IPathComposer pathComposer, IProductLogger logger, IOverlayStatusManager overlayStatusManager, IVocabulary vocabulary, IAnalyticsEventTracker tracker, ITimeParser timeParser, ILifeCycleManager lifecycleManager){

        this.config = config;
        this.viewBinder = viewBinder;
        this.configBase = configBase;
        this.context =  context;
        this.pathComposer =  pathComposer;
        this.overlayStatusManager = overlayStatusManager;
        this.logger = logger;
        this.vocabulary = vocabulary;
        this.tracker = tracker;
        this.timeParser = timeParser;
        this.lifecycleManager = lifecycleManager;
    }

    @Override
    public View createView() {
        // Binds whatever viewModel holds at this moment, so init must run before this.
        return this.viewBinder.inflate(context, viewModel, config.layoutResId, null);
    }

    @Override
    public void destroyView(View container) {
        // Clearing the bindings on the container and all of its descendants detaches those views
        // from the view model before they are dropped.
        this.viewBinder.clearBindingForViewAndChildren(container);
    }

    @Override
    public void dispose() {
        // The flag makes dispose idempotent: a second call returns at once instead of disposing
        // the view model again.
        if(this.mDisposed) return;
        this.mDisposed = true;
        if(viewModel != null){
            viewModel.dispose();
        }
        // Dropping the reference means a later createView binds null instead of reaching the
        // disposed object.
        this.viewModel = null;
    }

    @Override
    public OverlayConfigBase getConfig() {
        return this.configBase;
    }

    @Override
    public void init() {
        // Uses the shared UiThreadScheduler.instance as its scheduler. Many neighbouring
        // parameters are plain strings, so this argument order must match the VideoListViewModel
        // constructor exactly.
        this.viewModel =  new VideoListViewModel( configBase.url, timeParser, pathComposer, UiThreadScheduler.instance,  config.imageTag, config.imageSizeIdentifier, config.baseUrl,configBase.feedFormat, configBase.analyticBehavior, configBase.analyticTag, config.videoListCommand, logger, overlayStatusManager, vocabulary, configBase.id, config.actionItemsPrefix, tracker, lifecycleManager, configBase.pollingInterval, configBase.wordTag, configBase.behavior);
    }

    @Override
    public void setLogger(ILogger logger) {
    }

}
