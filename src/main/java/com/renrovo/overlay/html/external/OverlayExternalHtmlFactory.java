/*
 * Builds external-HTML overlays for the overlay manager. The injector fills the fields, and
 * createOverlay hands the incoming per-overlay config, together with those shared services, to a
 * new OverlayExternalHtml. supportedConfigs reports the one config class this factory accepts, so
 * the manager can route OverlayExternalHtmlConfig instances here.
 */
package com.renrovo.overlay.html.external;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.overlay.html.IHtmlCommandInterpreter;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.ArrayList;
import java.util.List;

public class OverlayExternalHtmlFactory implements IOverlayManager.IOverlayFactory {
    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IOverlayStatusManager overlayStatusManager;
    @IInjector.Inject
    private IActionMetadataRegistry actionMetadataRegistry;
    @IInjector.Inject
    private IOverlayManager overlayManager;
    @IInjector.Inject
    private ModuleExternalHtmlConfig config;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private ITimeParser timeParser;
    @IInjector.Inject
    private ModuleDivaConfig divaConfig;
    @IInjector.Inject
    private IHtmlCommandInterpreter htmlCommandInterpreter;

    @Override
    public IOverlay createOverlay(String name, OverlayConfigBase config) {
        OverlayExternalHtmlConfig configTyped = (OverlayExternalHtmlConfig)config;
        return new OverlayExternalHtml( configTyped,actionMetadataRegistry, this.config, viewBinder, context, pathComposer, overlayStatusManager, this.divaLogger, timeParser, mediator, overlayManager, divaConfig, htmlCommandInterpreter);
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(OverlayExternalHtmlConfig.class);
        return list;
    }
}
