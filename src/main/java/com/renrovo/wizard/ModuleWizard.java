/*
 * Registers the wizard module with the injector and the view and overlay systems. PROVIDES binds
 * the overlay factory interface to one shared OverlayWizardFactory. init registers a view resolver
 * that builds WizardOverlayWebView during layout inflation, so it has to run before any layout
 * naming that view is inflated. initUI waits for the first value from the data approver and then
 * creates the overlay through the overlay manager.
 */
package com.renrovo.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.IViewResolver;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;

public class ModuleWizard implements IModule {

	@IInjector.Inject
	IOverlayManager manager;

	@IInjector.Inject
	IDataApprover dataApprover;

	@IInjector.Inject
	IScreenManager screenManager;

	/**
	 * The same key is used to create the overlay here and to test its visibility in
	 * WizardViewModel.doDismiss, so both places depend on this one constant.
	 */
	public static final String overlay_name = "wizard.overlay";

	@IInjector.Inject
	ModuleWizardConfig config;

	@IInjector.Inject
	private IProductLogger divaLogger;

	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Inject
	private IPopoverManager popoverManager;


	@Override
	public void preInit() {

	}

	/**
	 * Every request for an overlay factory resolves to a single OverlayWizardFactory instance,
	 * which is why its lazily built view model is shared.
	 */
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(IOverlayManager.IOverlayFactory.class).
			to(OverlayWizardFactory.class).
			asSingleton();
	}

	@Override
	public void init() {
		viewBinder.registerViewResolver(new IViewResolver() {

            @Override
            public void setLogger(ILogger logger) {
            }

			@Override
			public View createView(String fullClassName, Context context, AttributeSet attributeSet) {
				View view = null;
				// Matching on the suffix accepts any package prefix, and every other class name
				// returns null from this resolver.
				if(fullClassName.endsWith("WebViewWizard"))
				{
					view = new WizardOverlayWebView(context, attributeSet, divaLogger);
				}
				return view;
			}

		});
	}

	@Override
	public void initUI() {
		// take(1) creates the overlay once, on the first approval value whether true or false, and
		// ignores later values.
		Observables.from(dataApprover)
				.take(1)
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onNext(Boolean value) {
						manager.begin()
								.create(overlay_name, new OverlayWizardConfig(config.overlayLocation, config.overlayAnimation))
								.commit();
					}
				});
	}

	@Override
	public void dispose() {

	}
}
