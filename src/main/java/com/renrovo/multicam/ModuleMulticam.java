/*
 * Sets up the multicam feature. At provide time it binds the view model locator and the overlay
 * factory as singletons. After injection it reads MulticamSettings. In initUI it creates the
 * overlays for the field, the optional video list, the title and the error. The list and title
 * overlays are shown immediately, while the field and error overlays are only created. initUI
 * depends on the settings read in created() and on the injected ModuleMulticamConfig.
 */
package com.renrovo.multicam;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;

public class ModuleMulticam implements IModule {

	@IInjector.Inject
    private IOverlayManager overlayManager;
    @IInjector.Inject
    private ModuleMulticamConfig config;
	@IInjector.Inject
	private IOverlayNavigationManager overlayNavigationManager;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private IActionItemStore store;
    @IInjector.Inject
    private IScreenManager screenManager;
	

	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	private MulticamSettings settings;
	
	@Override
	public void preInit() {
		
	}
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		// Singleton bindings mean every request for the locator or the overlay factory gets the
		// same shared instance.
		injector.bind(IModuleMulticamViewModelLocator.class).to(ModuleMulticamViewModelLocator.class).asSingleton();
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayMulticamFactory.class).asSingleton();
	}
	
	@IInjector.InjectCompleted
	protected void created()
	{
		// Settings are read once here and kept; initUI uses them for the list overlay paths.
		settings = settingsProvider.pull(MulticamSettings.class);
	}
	
	@Override
	public void init()
	{	
	}

	@Override
	public void initUI()
	{
        // The field overlay uses the maximized location and animation and is created without being
        // shown.
        overlayManager.begin().create("multicam.overlay.field", new OverlayMulticamConfig(config.maximizedLocation, config.maximizedAnimation)).commit();
			
		// The list overlay exists only when the config enables it; it takes the video list path
		// and the thumbnails path from the settings.
		if (config.listEnabled)
		{
		 	OverlayMulticamListVideoConfig overlayMulticamVideoListConfig = new OverlayMulticamListVideoConfig(
            config.overlayLocation, config.overlayAnimation,  settings.mrssVideoListPath, settings.pathThumbnails);
            // Each begin()...commit() is its own transaction, and show uses the same name the
            // overlay was created under.
            overlayManager.begin().create("multicam.list.overlay", overlayMulticamVideoListConfig).show("multicam.list.overlay").commit();
		}

        OverlayMulticamTitleConfig overlayMulticamTitleConfig = new OverlayMulticamTitleConfig(
                config.overlayTitleLocation, config.overlayTitleAnimation);
        overlayManager.begin().create("multicam.title.overlay", overlayMulticamTitleConfig).show("multicam.title.overlay").commit();

        OverlayMulticamErrorConfig overlayMulticamErrorConfig = new OverlayMulticamErrorConfig(
                config.overlayErrorLocation, config.overlayErrorAnimation);
        // The error overlay is created but not shown, unlike the list and title overlays.
        overlayManager.begin().create("multicam.error.overlay", overlayMulticamErrorConfig).commit();

	}

	@Override
	public void dispose()
	{
	}

}
