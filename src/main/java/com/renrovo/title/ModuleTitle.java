/*
 * Registers the title overlay factory with the injector and, on the first value from the data
 * approver, creates and shows the title overlay and pins it on the screen. The emitted Boolean
 * goes into the overlay config with the configured location and animation.
 */
package com.renrovo.title;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;

public class ModuleTitle implements IModule {

	/**
	 * Shared key for create, show and pin below; all three must use the same name.
	 */
	public static final String overlay_name = "title.overlay";

	@IInjector.Inject
	IOverlayManager manager;

	@IInjector.Inject
	IScreenManager screenManager;

	@IInjector.Inject
	ModuleTitleConfig config;

	@IInjector.Inject
	IDataApprover dataApprover;

	/**
	 * Singleton binding, so every title overlay the manager creates goes through one factory and
	 * shares its view model.
	 */
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {

		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayTitleFactory.class).asSingleton();
	}

	@Override
	public void initUI() {

		// take(1) keeps only the first approver value, so the overlay is created and pinned once.
		Observables.from(dataApprover).take(1).subscribe(new Observer<Boolean>() {
			@Override
			public void onNext(Boolean data) {

				manager.begin()
					.create(overlay_name, new OverlayTitleConfig(config.overlayLocation, config.overlayAnimation,data))
					.show(overlay_name)
					.commit();

				// Pinned after commit, once the overlay exists under this name.
				screenManager.pinOverlay(overlay_name);
			}
		});
	}

	@Override
	public void init() {}

	@Override
	public void preInit() {}

	@Override
	public void dispose() {}
}
