/*
 * Wraps one external HTML overlay for the overlay manager. init builds an ExternalHtmlViewModel
 * from the entry config and shared services, createView inflates the module layout bound to it,
 * and destroyView clears the bindings. createView passes whatever init stored, so init must run
 * first. dispose releases the view model at most once.
 */
package com.renrovo.overlay.html.external;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.overlay.html.IHtmlCommandInterpreter;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

public class OverlayExternalHtml implements IOverlay {

    private boolean disposed;
    private OverlayExternalHtmlConfig configBase;
    private IViewBinder viewBinder;
    private ModuleExternalHtmlConfig config;
    private Context context;
    private IHtmlCommandInterpreter htmlCommandInterpreter;
    private ExternalHtmlViewModel viewModel;
    private IPathComposer pathComposer;
    private IOverlayStatusManager overlayStatusManager;
    private IProductLogger divaLogger;
    private ITimeParser millisecondsParser;
    private ILifeCycleManager mediator;
    private IOverlayManager overlayManager;
    private IActionMetadataRegistry actions;
    private ModuleDivaConfig divaConfig;

    public OverlayExternalHtml(OverlayExternalHtmlConfig configBase, IActionMetadataRegistry actions,
            ModuleExternalHtmlConfig config,
            IViewBinder viewBinder, Context context, IPathComposer path, IOverlayStatusManager overlay, IProductLogger divaLogger,
            ITimeParser millisecondsParser, ILifeCycleManager mediator, IOverlayManager overlayManager, ModuleDivaConfig divaConfig,
            IHtmlCommandInterpreter htmlCommandInterpreter) {
        this.configBase = configBase;
        this.config = config;
        this.viewBinder = viewBinder;
        this.context = context;
        this.pathComposer = path;
        this.overlayStatusManager = overlay;
        this.divaLogger = divaLogger;
        this.millisecondsParser = millisecondsParser;
        this.mediator = mediator;
        this.overlayManager = overlayManager;
        this.divaConfig = divaConfig;
        this.actions = actions;
        this.htmlCommandInterpreter = htmlCommandInterpreter;
    }

    /**
     * The logger passed here is ignored; logging goes through divaLogger.
     */
    @Override
    public void setLogger(ILogger logger) {
    }

    @Override
    public OverlayConfigBase getConfig() {
        return configBase;
    }

    @Override
    public void init() {
        // URL, id, polling interval and size percentages come from this entry's config; the action
        // item prefix comes from the module config and the tablet flag from the playback config.
        viewModel = new ExternalHtmlViewModel(actions, pathComposer, context,
                configBase.url,
                overlayStatusManager, config.actionItemsPrefix, configBase.id,
                divaLogger, configBase.wordTag, configBase.pollingInterval, millisecondsParser, mediator,
                overlayManager, configBase.widthPercentage, configBase.heightPercentage,
                divaConfig.tablet, configBase.iconUrl, configBase.autoScroll, htmlCommandInterpreter);
    }

    @Override
    public View createView() {
        return viewBinder.inflate(context, viewModel, config.layoutResId, null);
    }

    @Override
    public void destroyView(View root) {
        viewBinder.clearBindingForViewAndChildren(root);
    }

    @Override
    public void dispose() {
        // The disposed flag makes later calls return early, so the view model is disposed once and
        // then dropped.
        if (disposed) {
            return;
        }
        disposed = true;

        if (viewModel != null) {
            viewModel.dispose();
        }

        viewModel = null;
    }

}
