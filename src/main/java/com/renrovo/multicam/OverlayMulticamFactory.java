/*
 * Builds the multicam overlays for an overlay manager. supportedConfigs names the config classes
 * it handles, and createOverlay picks the overlay class from the runtime class of the config. Each
 * overlay gets a view model from the injected locator, the shared view binder and context, and the
 * layout id that the injected module config sets for that overlay kind. All collaborators arrive
 * by field injection, so injection must finish before createOverlay is called.
 */
package com.renrovo.multicam;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.path.IPathComposer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class OverlayMulticamFactory implements IOverlayManager.IOverlayFactory{

    @IInjector.Inject
    private IModuleMulticamViewModelLocator viewModelsLocator;

    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ModuleMulticamConfig config;

    @IInjector.Inject
    private IVocabulary vocabulary;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.InjectCompleted
    protected void created()
    {
    }

    /**
     * A new list is built on each call, so a caller may change it without affecting later calls.
     */
    @Override
    public List<Class<?>> supportedConfigs()
    {
        List<Class<?>> res = new ArrayList<Class<?>>();
        res.add(OverlayMulticamConfig.class);
        res.add(OverlayMulticamListVideoConfig.class);
        res.add(OverlayMulticamTitleConfig.class);
        res.add(OverlayMulticamErrorConfig.class);
        return res;
    }

    /**
     * The type string is not read. The choice rests only on the instanceof checks below, and any
     * other config yields null.
     */
    @Override
    public IOverlay createOverlay(String type, OverlayConfigBase config) {

        // This check runs first and only when the module config enables the list. With listEnabled
        // false, a list-video config falls through to the later checks and ends in null unless it
        // is also one of those types.
        if(config instanceof OverlayMulticamListVideoConfig && this.config.listEnabled)
            return new OverlayMulticamListVideo((OverlayMulticamListVideoConfig) config, viewModelsLocator.getViewModel()
                    , viewBinder, context, this.config.layoutListVideo);

        if(config instanceof OverlayMulticamConfig)
            return new OverlayMulticam(config, viewModelsLocator.getViewModel(), viewBinder, context,
                    this.config.maximizedLayoutId);

        if(config instanceof OverlayMulticamTitleConfig)
            return new OverlayMulticamTitle((OverlayMulticamTitleConfig) config, viewModelsLocator.getViewModel()
                    , viewBinder, context, this.config.layoutTitle);

        if(config instanceof OverlayMulticamErrorConfig)
            return new OverlayMulticamError((OverlayMulticamErrorConfig) config, viewModelsLocator.getViewModel()
                    , viewBinder, context, this.config.layoutError);

        return null;
    }

}
