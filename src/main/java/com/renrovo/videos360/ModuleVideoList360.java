/*
 * Wires the 360 video list module. The static PROVIDES binds the view model locator and the
 * overlay factory as singletons. initUI creates and shows the list overlay when a layout is
 * configured. preInit, init and dispose do nothing.
 */
package com.renrovo.videos360;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;

public class ModuleVideoList360 implements IModule{

	@IInjector.Inject
	private IOverlayManager overlayManager;
	@IInjector.Inject
	private IScreenManager screenManager;
	@IInjector.Inject
	private IPopoverManager popoverManager;
	@IInjector.Inject
	private ModuleVideoList360Config config;
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector){
		injector.bind(IModule360ViewModelsLocator.class).to(Module360ViewModelsLocator.class).asSingleton();
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayVideoList360Factory.class).asSingleton();
	}

	@Override
	public void preInit() {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initUI() {
		
		// Same guard as the locator's action item: with layoutVideoList 0 no overlay is created.
		if (config.layoutVideoList != 0){
		
		OverlayConfigBase cfg;
		String locOverlayDefault;
		
		locOverlayDefault = config.videoListOverlayName;
		
		// OverlayVideoList360Factory builds overlays only for this config type.
		cfg = new OverlayVideoList360Config(config.videoListLocation, config.videoListAnimation);
		
			// The overlay is created and shown under the same name, videoListOverlayName, within
			// one begin…commit chain.
			overlayManager.begin()
			.create(locOverlayDefault,cfg)
			.show(config.videoListOverlayName)
		    .commit();
		}
	}

	@Override
	public void dispose() {

	}

}
