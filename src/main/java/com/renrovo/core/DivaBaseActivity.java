/*
 * Hosts a player screen as an abstract FragmentActivity: onCreate builds a per-activity injector,
 * lets the subclass register its components, then takes every resolved module through preInit,
 * init and initUI once the vocabulary loads. Activity callbacks are mapped onto the lifecycle
 * manager's states (Created, Foreground, Background, Buried, Destroyed, Restart). onDestroy
 * disposes the injector, which is set to dispose its singletons. Shared state includes currentVd,
 * kept current on the UI thread by a video-data subscription, and the static startedDiva subject
 * plus the ListActivities registry, which span player instances. composeVideoDataUrlAndDownload
 * swaps the video id and re-arms playback for the new asset.
 */
package com.renrovo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.colors.ColorsManager;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.ILogMessageProvider;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.data.ImageResolver;
import com.renrovo.models.ListActivities;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAlerts;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterTranslations;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Instant;

/**
 * Subclasses must implement onRegisterComponents and may override createRootLayout; everything
 * else is wired in onCreate, so no injector-backed member is usable before onCreate has run.
 */
public abstract class DivaBaseActivity extends FragmentActivity {

	/**
	 * The subject is static and replays its last value, so a subscriber that arrives after any
	 * player's onCreate still receives true at once.
	 */
	public static ISubject<Boolean> getStartedDiva() {
		return startedDiva;
	}

	/**
	 * Reloads content in place for a new video id, in order: lifecycle state set to Restart,
	 * player video data reset, path entry "V.ID" replaced, download restarted. Only then is a new
	 * playback trigger subscribed, so an old trigger can't fire for the new asset. Requires
	 * onCreate to have created injector and lifeCycleManager.
	 */
	public void composeVideoDataUrlAndDownload(String videoFromUser) {
		// Any trigger armed by an earlier call is dropped first, so repeated calls never leave two
		// triggers playing the same player.
		if (subscription360 != null) {
			subscription360.dispose();
			subscription360 = null;
		}
		final IDivaPlayerControl player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>(){});
		lifeCycleManager.setCurrentState(ILifeCycleManager.State.Restart);
		player.resetVideoData();
		IPathComposer pathComposer = injector.getInstance(IPathComposer.class);
		pathComposer.setEntry("V.ID", videoFromUser);
		Log.e("360","video id to load "+pathComposer.getEntry("V.ID"));
		IVideoDatasProvider vdProvider = injector.getInstance(IVideoDatasProvider.class);
		vdProvider.restartDownloadVideoData();
		if (subscription360 == null) {
			// Player emissions are string keys; only a "playerstatus" emission seen while the
			// player is Prepared counts, and take(1) keeps just the first. That is combined with
			// the stream of non-empty, de-duplicated video ids, so an empty id or a repeat of the
			// same id adds nothing.
			subscription360 = Observables.from(player)
					.where(new Predicate<String>() {
						@Override
						public Boolean invoke(String value) {
							return value.equalsIgnoreCase("playerstatus") && player.getPlayerStatus().equals(PlayerStatus.Prepared);
						}
					})
					.take(1)
					.combineLatest(Observables.from(injector.getInstance(new TN<IObservable<VideoData>>(){}))
							.select(new Func<VideoData,String>(){

								@Override
								public String invoke(VideoData value) {
									return value.videoid;
								}})
							.where(new Func<String,Boolean>(){

								@Override
								public Boolean invoke(String value) {
									return !value.equals("");
								}})
							.distinctUntilChanged())
					.observeOn(ThreadPoolScheduler.instance)
					.subscribe(new Observer<Tuple.Pair<String, String>>(){

						@Override
						public void onNext(
								Tuple.Pair<String, String> value) {
							// The pair's contents are ignored; the branch reads currentVd, which
							// the onCreate subscription updates on the UI thread. Hopping back to
							// the UI thread keeps player calls on the same thread as those
							// updates.
							UiThreadScheduler.instance.schedule(new Runnable(){

								@Override
								public void run() {
									if (currentVd.assetState == VideoData.LIVE) {
										Log.e("BUG","playLive");
										player.playLive();
									}
									else {
										Log.e("BUG","seekto0");
										// A non-live asset restarts from the player context's
										// start position instead of resuming where the previous
										// video stopped.
										player.seek360(player.getPlayerContext().getStartPosition());
										player.play();
									}
								}});
						}});
		}
	}

	protected static final String ADVERTISEMENT = "advertisement";
    protected static final String CHAPTERS = "chapters";
    protected static final String CHROMECAST = "chromecast";
    protected static final String TRACKING = "tracking";
    protected static final String CUSTOM_PBP = "custompbp";

    private static final String DEFUALT_NETWORK_ERROR_MESSAGE = "Network error";

	/**
	 * Fixed to UTC and the English locale so the text it handles does not shift with the device's
	 * time zone or language.
	 */
	private static DateFormat deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
	static { deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); }

    /**
     * Replaced with an AndroidLogger by the constructor, and that instance is what onCreate binds
     * as ILogger.
     */
    protected ILogger logger = NullLogger.instance;
	protected VideoData currentVd = VideoData.Empty;
	/**
	 * Emits true when back is pressed while the "wizard.overlay" overlay is showing, letting the
	 * overlay handle back instead of the activity.
	 */
	protected ISubject<Boolean> subjectBack = new Subject<>();
	private boolean canGoBack;

	public DivaBaseActivity() {
        logger = new AndroidLogger("diva", AndroidLogger.LoggingLevel.NORMAL);
    }

	private IDisposable videoDataSubscription;
	private IDisposable subscription360;
	protected IMediaPlayerFactory factory;
	protected IInjector injector;
	protected RelativeLayout view;
	/**
	 * Copy of the launch extras or the restored state; onSaveInstanceState writes it back out, so
	 * the values survive recreation unchanged.
	 */
	protected Bundle savePoint;
	protected boolean selectionOfVideoFromUser;
	protected boolean modal;
	protected boolean fullMode;
	protected boolean destroyed;
	protected boolean firstLaunchOfDiva;
	protected boolean tablet;
	protected boolean debug;
	protected boolean multicam;
	protected int shadeForModalId;

	private ConfiguratorInterpreterCore configuratorCore;
	private ConfiguratorInterpreterLogging configuratorLogging;
	private ConfiguratorInterpreterMulticam configuratorMulticam;
	private ConfiguratorInterpreterAnalytics configuratorAnalytics;
	private ConfiguratorInterpreterTranslations configuratorTranslations;
	private ConfiguratorInterpreterAlerts configuratorAlerts;
	private ConfiguratorInterpreterColors configuratorColors;
	private ConfiguratorInterpreterStreamingProtection configuratorStreamingProtection;
	private IDisposable advertisingSubscription;
	public boolean closed;
	protected boolean startingAnotherDiva;
	protected IVocabulary vocabulary;
	protected String networkErrorMessage;

	protected IProductLogger divaLogger;
	protected LoggingSettings loggingSettings;
	protected ILogProvider logCatProvider;
	protected ILogProvider logSinatra;
	protected ILifeCycleManager lifeCycleManager;
	protected IAnalyticsEventCollector analyticsCollector;
	protected ISubject<Boolean> subjectIgnoreDifferentVideoId;
	protected boolean isVideo360;

	protected static ISubject<Boolean> startedDiva;
	static { startedDiva = new ReplaySubject<>(1); }
    private static int REQUEST_CODE_START_DIVA = 123456;
	
    protected ViewGroup createRootLayout() {
        return new FrameLayout(this);
    }

    protected abstract void onRegisterComponents(IInjector injector);
    
	/**
	 * Returns type unchanged if either image map has the key type.toLowerCase()+"_big", otherwise
	 * "generic". For example "Goal" looks up "goal_big" and, if neither map holds it, yields
	 * "generic".
	 */
	protected String getSubType(String type) {
		return (!injector.getInstance(ImageResolver.class).getImages().containsKey(type.toLowerCase()+"_big") && !injector.getInstance(ImageResolver.class).getImagesNew().containsKey(type.toLowerCase()+"_big") ? 
				"generic" : type);
	}
	
	@Override
	public void onBackPressed() {
		// With canGoBack false back presses are swallowed entirely; setCanGoBack toggles this.
		if (!canGoBack) return;

		boolean manageBack = true;

		if (injector.getInstance(IScreenManager.class) != null) {
			if (injector.getInstance(IScreenManager.class).overlayVisible("wizard.overlay")) {
				subjectBack.onNext(true);
				manageBack = false;
			}
		}
		
		// super.onBackPressed is never called, so closing is left to lifeCycleManager.close() plus
		// removing this activity from the shared registry.
		if (manageBack)
			{closed=true;
			 lifeCycleManager.close();
			 ListActivities.getInstance().removeActivity(DivaBaseActivity.this);
			}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canGoBack = true;

		// replays the last value to late subscribers
		subjectIgnoreDifferentVideoId = new ReplaySubject<>(1);
		// Saved state takes priority over intent extras; with neither, savePoint starts as an
		// empty Bundle so later putAll calls never see null.
		Bundle bundle = null;
		if (savedInstanceState == null)
			bundle = this.getIntent().getExtras();
		else 
			bundle = savedInstanceState;

		if (bundle != null)
			savePoint = new Bundle(bundle);
		else 
			savePoint = new Bundle();

        ViewGroup rootLayout = createRootLayout();
		setContentView(rootLayout);

		// These bindings come before onRegisterComponents so the subclass's registrations can
		// resolve the logger, the activity as Context and the root view.
		injector = new Injector();
		injector.setDisposeSingletons(true);
		debug = DivaUtil.getBuildConfigValue(this);
        divaLogger = new ProductLogger(debug, "standard");

		logCatProvider = new LogCatProductLogger();
        divaLogger.registerLogProvider("DivaLogcat", logCatProvider);
        injector.bind(IProductLogger.class).and(ILogMessageProvider.class).to(divaLogger).asSingleton();
		injector.bind(Context.class).and(Activity.class).to(this).asSingleton();
        injector.bind(ILogger.class).to(logger).asSingleton();
        injector.bind(View.class).and(ViewGroup.class).to(rootLayout).asSingleton();
		onRegisterComponents(injector);
		
		injector.bind(IColorsManager.class).to(ColorsManager.class).asSingleton();
		// Factory, settings, lifecycle manager and analytics collector are resolved only after the
		// subclass has registered its components.
		factory = injector.getInstance(IMediaPlayerFactory.class);
		loggingSettings = injector.getInstance(ISettingsProvider.class).pull(LoggingSettings.class);
		divaLogger.setLoggingSettingsLevel(loggingSettings.generalLevel);
		// The remote log provider is added only in debug builds and only when a debug service
		// address is configured.
		if (debug && !loggingSettings.debugService.equals("")){
			logSinatra = new SinatraLogger(loggingSettings.debugService, SingletonDiva.getSessionID());
			divaLogger.registerLogProvider("DivaSinatra", logSinatra);
		}
		// Runs after all log providers are registered, so whatever it delivers can reach each of
		// them.
		divaLogger.deliverLogFromBucket();
		lifeCycleManager = injector.getInstance(ILifeCycleManager.class);
		analyticsCollector = injector.getInstance(IAnalyticsEventCollector.class);
		synchronized (this){
			lifeCycleManager.setCurrentState(ILifeCycleManager.State.Created);
		}
		final CompositeDisposable disposables = injector.getInstance(CompositeDisposable.class);
		final  IObservable<VideoData> videoDataObservable = injector.getInstance(new TN<IObservable<VideoData>>(){});

		// preInit runs on every module before the vocabulary loads; init and initUI run only if
		// loading succeeds.
		for (IModule module : injector.getAllInstances(IModule.class)) {
			module.preInit();
		}

		vocabulary = injector.getInstance(IVocabulary.class);
		
		vocabulary.setErrorMessage(networkErrorMessage);
		
		// On failure no module is initialised; a non-cancelable dialog shows the message plus the
		// vocabulary's error code, and OK finishes the activity.
		if (!vocabulary.loadData()) {
			UiThreadScheduler.instance.schedule(new Runnable(){
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(DivaBaseActivity.this);
					builder.setCancelable(false);
					// A null or empty message falls back to the default network error text.
					networkErrorMessage = (networkErrorMessage == null || networkErrorMessage.equals("")) ? DEFUALT_NETWORK_ERROR_MESSAGE : networkErrorMessage; 				
					builder.setMessage(networkErrorMessage + vocabulary.getErrorCode()); 
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

						@Override
						public void onClick( DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}

					});
					builder.create().show();
				}
			});
		} else {
		
			for (IModule module : injector.getAllInstances(IModule.class)) {
				module.init();
			}

			final IDataApprover dataApprover = injector.getInstance(IDataApprover.class); 

			// A 360 video builds module UIs immediately; otherwise initUI waits for the first
			// value from the data approver, delivered on the UI thread.
			if(isVideo360){
				for (IModule module : injector.getAllInstances(IModule.class))
					module.initUI();
			}
			else{
				// The subscription is added to the injector's CompositeDisposable, so it is
				// released along with the injector.
				disposables.add(Observables.from(dataApprover)
						.observeOn(UiThreadScheduler.instance)
						.take(1)
						.subscribe(new Observer<Boolean>(){
							@Override
							public void onNext(
									Boolean value) {
								for (IModule module : injector.getAllInstances(IModule.class))
									module.initUI();
							}
						}));
			}

			disposables.add(Observables.from(videoDataObservable)
					.observeOn(UiThreadScheduler.instance)
					.subscribe(new Observer<VideoData>(){

						@Override
						public void onNext(VideoData value) {
							currentVd = value;
						}}));

			analyticsCollector.trackingReady();
			divaLogger.deliverLog(LoggingLevel.DEBUG, "tracking ready", "info", "analytics");

			// The player-open event is tracked only when firstLaunchOfDiva is set, and before the
			// collector's bucketed events are sent.
			if (firstLaunchOfDiva)
				analyticsCollector.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsPlayerOpen(false)));
			analyticsCollector.trackEventsOnBucket();

			// Expects the subclass layout to hold a RelativeLayout with id shadeForModalId; the
			// shade is added only outside modal mode.
			if (!modal) {
				// black 16:9 shade, centred in the shade container
				view = (RelativeLayout) rootLayout.findViewById(shadeForModalId);
				int w = (int) (getResources().getDisplayMetrics().widthPixels*.8);
				// Integer division truncates before the multiply: a 1080 px wide screen gives w =
				// 864 and h = 54 * 9 = 486, while w = 810 gives 810 / 16 = 50 and h = 450 rather
				// than 455.
				int h = w/16 * 9;
				RelativeLayout shader = new RelativeLayout(DivaBaseActivity.this);
				RelativeLayout.LayoutParams sh_params = new RelativeLayout.LayoutParams(w, h);
				sh_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				shader.setLayoutParams(sh_params);
				shader.setBackgroundColor(Color.BLACK);
				view.addView(shader);
			}
		}
		
		// Runs whether or not the vocabulary loaded, so subscribers learn a player started even
		// when it is about to finish.
		startedDiva.onNext(true);
		ListActivities.getInstance().addActivity(this);
		// Any DivaBaseActivity emitted here closes this instance's lifecycle manager, not only
		// when the emitted activity is this one. The subscription goes with this activity's
		// injector, so a later player's close reaches no disposed one.
		disposables.add(Observables.from(ListActivities.getInstance().getSubjectClosedForcedCalled()).subscribe(new Observer<Activity>(){

			@Override
			public void onNext(Activity value) {
				if (value instanceof DivaBaseActivity)
					lifeCycleManager.close();
			}}));

		// Reads the 360 flag from the module config, not the isVideo360 field, which onDestroy
		// uses for the matching close event.
		if (injector.getInstance(ModuleDivaConfig.class).is360) {
			analyticsCollector.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360Open(false)));
			Log.d("TAG360_open","360_open_subscription");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isVideo360)	
			analyticsCollector.track(new AnalyticsPayload(new AnalyticsCoreEvents.Analytics360Close(false)));
		if (advertisingSubscription != null) {
			advertisingSubscription.dispose();
			advertisingSubscription = null;
		}
		// Removal from the registry happens on every call; the destroyed flag makes the disposal
		// below run only once.
		ListActivities.getInstance().removeActivity(this);
		if (destroyed) return;
		
		destroyed = true; 
		
		if (videoDataSubscription != null)
			videoDataSubscription.dispose();
		if (subscription360 != null) {
			subscription360.dispose();
			subscription360 = null;
		}
		// The injector disposes its singletons, which ends the subscriptions collected in its
		// CompositeDisposable.
		injector.dispose();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// startAnotherDiva sets this flag before launching, so the pause it causes marks this
		// player Buried; any other pause marks it Background and sets the global stop-all flag.
		if (startingAnotherDiva){
			synchronized (this){
				lifeCycleManager.setCurrentState(ILifeCycleManager.State.Buried);
			}
		}
		else {
			synchronized (this){
				lifeCycleManager.setCurrentState(ILifeCycleManager.State.Background);
			}
			SingletonDiva.setStopAll(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DivaUtil.setDefaultCookieManager();
		analyticsCollector.startSession();
		// Coming back after launching another player hides the shade view that startAnotherDiva
		// made visible.
		if (startingAnotherDiva && view != null) {
			view.setVisibility(View.INVISIBLE);
		}
		synchronized (this){
			lifeCycleManager.setCurrentState(ILifeCycleManager.State.Foreground);
		}
		// The flag is cleared only after the state change, so the next ordinary pause counts as
		// Background.
		startingAnotherDiva = false;
		SingletonDiva.setStopAll(false);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putAll(savePoint);
	}

	/**
	 * Feeds one configuration to each interpreter in a fixed order: core, logging, streaming
	 * protection, multicam, analytics, translations, alerts, colors. Needs the injector, so it
	 * must run after onCreate has created it.
	 */
	protected void registerSettings(Configuration configuration) {
		configuratorCore = injector.getInstance(ConfiguratorInterpreterCore.class);
		configuratorCore.settingsInterpreter(configuration);
		
		configuratorLogging = injector.getInstance(ConfiguratorInterpreterLogging.class);
		configuratorLogging.settingsInterpreter(configuration);
	
		configuratorStreamingProtection = injector.getInstance(ConfiguratorInterpreterStreamingProtection.class);
		configuratorStreamingProtection.settingsInterpreter(configuration);
		
		configuratorMulticam = injector.getInstance(ConfiguratorInterpreterMulticam.class);
		configuratorMulticam.settingsInterpreter(configuration);
		
		configuratorAnalytics = injector.getInstance(ConfiguratorInterpreterAnalytics.class);
		configuratorAnalytics.settingsInterpreter(configuration);
		
		configuratorTranslations = injector.getInstance(ConfiguratorInterpreterTranslations.class);
		configuratorTranslations.settingsInterpreter(configuration);
		
		configuratorAlerts = injector.getInstance(ConfiguratorInterpreterAlerts.class);
		configuratorAlerts.settingsInterpreter(configuration);
		
		configuratorColors = injector.getInstance(ConfiguratorInterpreterColors.class);
		configuratorColors.settingsInterpreter(configuration);
	}

	public void setCanGoBack(boolean canGoBack) {
		this.canGoBack = canGoBack;
	}
	
	/**
	 * Toggles FLAG_KEEP_SCREEN_ON on this activity's window, keeping the display awake only while
	 * this window is showing.
	 */
	protected void setScreenAlwaysOn(boolean flagAlwaysOn) {
		if (flagAlwaysOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Flags the launch before calling startActivity so the following onPause chooses Buried, and
	 * shows the shade view meanwhile. When killCurrentDiva is false the lifecycle state is set to
	 * Destroyed before the new activity starts.
	 */
	public void startAnotherDiva(Intent anotherDivaIntent, boolean killCurrentDiva) {
		startingAnotherDiva = true;
		if (view != null)
			view.setVisibility(View.VISIBLE);
		if (!killCurrentDiva)
			synchronized (this){
				lifeCycleManager.setCurrentState(ILifeCycleManager.State.Destroyed);
			}
		startActivity(anotherDivaIntent);
	}
}
