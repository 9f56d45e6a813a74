/*
 * Opens and closes the wizard overlay, tracking analytics events and publishing the open state on
 * a Boolean subject. When injection completes, it reads WizardSettings and, if the wizard is
 * enabled, waits for the first player property change named playerstatus that finds the player
 * Prepared or Playing. On the UI thread it then opens the wizard automatically, but only if
 * automatic opening is enabled and the stored flag under cookieName is still true, which is the
 * default. An automatic open writes false under that key, so the wizard opens by itself only until
 * that write.
 */
package com.renrovo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.WizardSettings;

import org.joda.time.Instant;

public class WizardManager implements IWizardManager {

	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	@IInjector.Inject
	private IOverlayManager overlayManager;
	@IInjector.Inject
	private IProductLogger logger;
	@IInjector.Inject
	private IPathComposer pathComposer;

	private SharedPreferences settings;
	private String cookieName;
	private WizardSettings wizardSettings;
	/**
	 * Wall-clock milliseconds: open stores startTime, and close stores the time elapsed since it.
	 */
	private long startTime;
	private long elapsedTime;
	
	private ISubject<Boolean> wizardOpen;

	@IInjector.InjectCompleted
	private void created() {
		wizardSettings = settingsProvider.pull(WizardSettings.class);
		
		// The configured name passes through the path composer, and the result is the
		// SharedPreferences key for the auto-open flag.
		cookieName = pathComposer.compose(wizardSettings.cookieName);
		logger.deliverLog(LoggingLevel.DEBUG, "cookieName passed through path resolver : " + cookieName, "warning", "discoverywizard");

		if(wizardSettings.enabled){
			Observables.from(player)
				.where(new Predicate<String>() {
					
					@Override
					public Boolean invoke(String prop) {
						// Together with take(1) below, only the first match counts, for example a
						// playerstatus change that finds Playing; other property names and other
						// statuses are ignored.
						return prop.equalsIgnoreCase("playerstatus") && ( player.getPlayerStatus().equals(PlayerStatus.Prepared) || player.getPlayerStatus().equals(PlayerStatus.Playing) );
					}
				})
				.observeOn(UiThreadScheduler.instance)
				.take(1)
				.subscribe(new Observer<String>() {

					@Override
					public void onNext(String item) {
						if(wizardSettings.automaticEnabled && settings.getBoolean(cookieName, true))
							open(true);
					}
				});
		}
		
		// The onNext callback above reads settings, which is assigned only here.
		settings = context.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE);
		wizardOpen = new Subject<Boolean>();
	}

	@Override
	public void close(){
		elapsedTime = System.currentTimeMillis() - startTime;
		// Subscribers to getSubjectWizardOpen see false before the overlay is hidden.
		wizardOpen.onNext(false);
		eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsWizardClose(false)));
		overlayManager.begin().hide("wizard.overlay").commit();
	}

	@Override
	public IObservable<Boolean> getSubjectWizardOpen() {
		return wizardOpen;
	}

	@Override
	public void open(boolean automatic) {
		startTime = System.currentTimeMillis();
		if(automatic) {
			eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsWizardAutoOpen(false)));
			// commit writes synchronously, so the flag is stored before the overlay shows. An
			// automatic open tracks the auto-open event in addition to the plain open event.
			settings.edit().putBoolean(cookieName, false).commit();
		}
		
		eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsWizardOpen(false)));
		wizardOpen.onNext(true);
		overlayManager.begin().show("wizard.overlay").commit();
	}
}
