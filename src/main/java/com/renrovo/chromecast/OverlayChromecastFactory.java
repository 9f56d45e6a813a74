/*
 * Builds the overlays for casting from an overlay config, choosing the class by the config's
 * runtime type. createOverlay hands each new overlay the injected context, view binder and binding
 * settings, plus a view model fetched from the locator. supportedConfigs lists the two config
 * classes that createOverlay accepts. The injected fields must be filled before createOverlay
 * runs.
 */
package com.renrovo.chromecast;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayChromecastFactory implements IOverlayManager.IOverlayFactory {

    /**
     * Filled by the injector rather than by a constructor, and createOverlay reads all five, so
     * calling it before injection finishes would hit null fields.
     */
    @IInjector.Inject
    private IChromecastManager managerChromecast;

    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.Inject
    private IModuleChromecastLocator viewModelsLocator;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ModuleChromecastConfig config;

    @Override
    public IOverlay createOverlay(String overlaySource, OverlayConfigBase overlayConfig) {
        // An OverlayChromecastConfig yields the full overlay, which also gets the cast manager and
        // the media route button id from the module config.
        if (overlayConfig instanceof OverlayChromecastConfig) {
            return new OverlayChromecast(
                    (OverlayChromecastConfig) overlayConfig,
                    context,
                    viewModelsLocator.getViewModel(),
                    viewBinder,
                    config.layoutChromecast,
                    managerChromecast,
                    config.mediaRouteButtonId
            );
        }

        // The mode overlay needs only the view binding inputs and its own layout.
        if (overlayConfig instanceof OverlayChromecastModeConfig) {
            return new OverlayChromecastMode(
                    (OverlayChromecastModeConfig) overlayConfig,
                    context,
                    viewModelsLocator.getViewModel(),
                    viewBinder,
                    config.layoutChromecastMode
            );
        }
        // Any other config type, null included, gives null instead of an exception.
        return null;
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        // A fresh list is built on each call, so a caller may change it without affecting later
        // calls.
        List<Class<?>> res = new ArrayList<Class<?>>();
        res.add(OverlayChromecastConfig.class);
        res.add(OverlayChromecastModeConfig.class);
        return res;
    }
}
