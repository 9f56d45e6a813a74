/*
 * Registers the play-by-play overlay factory with the injector and, once the data approver reports
 * approval, adds a menu action item and creates the overlay, provided commentary is enabled in
 * settings. initUI subscribes to the approver stream, and each true value it lets through does
 * that work. dispose cancels the subscription, so the two are meant to be called in that order.
 */
package com.renrovo.playbyplay.overlay;

import android.content.Context;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class ModulePlayByPlay implements IModule {
	@IInjector.Inject
	private ModulePlayByPlayConfig config;
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private ILogger logger;
	@IInjector.Inject
	private IOverlayManager manager;
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	@IInjector.Inject
	private IVocabulary vocabulary;

	@IInjector.Inject
	private IOverlayNavigationManager overlayNavigationManager;
	@IInjector.Inject
	private IActionItemStore store;
	@IInjector.Inject
	private IDataApprover dataApprover;

	/**
	 * takeUntil uses this to end the approval stream when false is seen, and where uses isTrue so
	 * that only true values reach onNext.
	 */
	private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
		@Override
		public Boolean invoke(Boolean item) {
			return !item;
		}
	};

	private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
		@Override
		public Boolean invoke(Boolean item) {
			return item;
		}
	};

	/**
	 * The same name is given to the action item and to manager.create, which ties the menu entry
	 * to the overlay created under it.
	 */
	private final static String overlay_name = "overlaypbp";
	private IDisposable approvalSubscription;
	public final static String ANALYTIC_TAG_PBP = "commentary";

	@Override
	public void init() {
	}

	@Override
	public void dispose() {
		// The null check lets dispose run before initUI, or a second time, without error.
		if (approvalSubscription != null) {
			approvalSubscription.dispose();
			approvalSubscription = null;
		}
	}

	@Override
	public void preInit() {
	}

	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		// Binding the factory as a singleton means every overlay request goes through one factory
		// instance, so its cached view model is shared.
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayPlayByPlayFactory.class).asSingleton();
	}

	@Override
	public void initUI() {
		// Settings are read on each true approval rather than at subscribe time, so the commentary
		// flag in force at approval decides the outcome.
		approvalSubscription = Observables.from(dataApprover).takeUntil(untilIsFalse).where(isTrue).subscribe(new Observer<Boolean>() {
			@Override
			public void onNext(Boolean item) {
				DivaCoreSettings settings = settingsProvider.pull(DivaCoreSettings.class);
				// With commentary off, neither the action item nor the overlay is created.
				if (settings.isCommentaryEnabled) {
					final OverlayNavigationOpenerActionItem action = new OverlayNavigationOpenerActionItem(
							config.menuActionItemName,
							vocabulary.getWord("diva_playbyplay").toUpperCase(),
							overlay_name,
							ANALYTIC_TAG_PBP,
							overlayNavigationManager,
							"",
							"",
							"",
							""
					);

					store.put(action);

					// The overlay is created inside a begin/commit transaction, and its location
					// and animation come from the module config.
					manager.begin().create(overlay_name,
							new OverlayPlayByPlayConfig(config.overlayLocation, config.overlayAnimation))
							.commit();
				}
			}
		});
	}
}
