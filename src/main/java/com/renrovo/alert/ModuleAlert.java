/*
 * Registers the alert feature with the dependency injector and creates its overlay. PROVIDES runs
 * at binding time and binds the alert overlay factory only when AlertSettings.enabled is set;
 * after injection, created reads the same settings for later use. initUI then creates the overlay
 * under overlay_name, which the view model matches against overlay events.
 */
package com.renrovo.alert;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.settings.AlertSettings;
import com.renrovo.settings.ISettingsProvider;

public class ModuleAlert implements IModule {

    private AlertSettings alertSettings;
    /**
     * Shared name that ties the overlay created here to the show, hide and listener checks in the
     * alert view model.
     */
    public static final String overlay_name = "alert.overlay";
    @IInjector.Inject
    ModuleAlertConfig config;
    @IInjector.Inject
    IOverlayManager manager;
    @IInjector.Inject
    IScreenManager screenManager;
    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private Injector injector;

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {

        // Static and run against the injector passed in, so settings come from the bound provider
        // and not from an injected field.
        AlertSettings alertSettings = injector.getInstance(ISettingsProvider.class).pull(AlertSettings.class);
        if (alertSettings.enabled) {
            injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayAlertFactory.class).asSingleton();
        }
    }

    @IInjector.InjectCompleted
    protected void created() {
        alertSettings = settingsProvider.pull(AlertSettings.class);
    }

    @Override
    public void init() {
    }

    @Override
    public void preInit() {
    }

    @Override
    public void initUI() {
        // Relies on created having run first, since alertSettings is only filled there.
        if (alertSettings.enabled)
            manager.begin().create(overlay_name, new OverlayAlertConfig(config.overlayLocation, config.overlayAnimation)).commit();
    }

    @Override
    public void dispose() {
    }
}
