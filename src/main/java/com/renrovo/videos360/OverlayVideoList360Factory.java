/*
 * Builds list overlays for the overlay manager, which ModuleVideoList360 binds as a singleton.
 * createOverlay returns an OverlayVideoList360 only for an OverlayVideoList360Config, taking the
 * view model from the injected locator and the layout id from the module config. It returns null
 * for any other config type. supportedConfigs lists that single config class.
 */
package com.renrovo.videos360;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayVideoList360Factory implements IOverlayManager.IOverlayFactory {

    @IInjector.Inject
    private IModule360ViewModelsLocator viewModelsLocator;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ModuleVideoList360Config config;

    @Override
    public IOverlay createOverlay(String s, OverlayConfigBase overlayConfigBase) {
        if (overlayConfigBase instanceof OverlayVideoList360Config)
            return new OverlayVideoList360((OverlayVideoList360Config) overlayConfigBase, viewModelsLocator.getViewModel(), viewBinder, context, config.layoutVideoList);

        // Any other config type gets null instead of an overlay.
        return null;
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        // A new list is built on each call, holding only OverlayVideoList360Config.
        List<Class<?>> list = new ArrayList<>();
        list.add(OverlayVideoList360Config.class);
        return list;
    }
}
