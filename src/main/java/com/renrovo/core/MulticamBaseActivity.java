/*
 * Base activity for multicam screens. In onCreate it builds the root layout, a new injector and a
 * product logger, binds the core services, lets the subclass register its components, applies the
 * logging settings, and then runs every IModule through preInit, init and initUI. Each phase
 * finishes on all modules before the next phase starts. It also registers itself with
 * ListActivities, closes through the lifecycle manager when a forced close is emitted, and tracks
 * open and close analytics. It pauses or resumes the static SingletonDiva stop flag with the
 * activity, and onDestroy releases the subjects and the injector. checkVideoId steps through the
 * multicams list to the next camera.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.colors.ColorsManager;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.models.ListActivities;
import com.renrovo.multicam.MulticamAssociation;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterTranslations;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public abstract class MulticamBaseActivity extends FragmentActivity {
    /**
     * Key that onBackPressed passes to the screen manager to decide whether a back press goes to
     * the overlay.
     */
    private static String OVERLAY_FIELD_NAME = "multicam.overlay.field";
    protected static final String TRACKING = "tracking";

    private static int REQUEST_CODE_START_DIVA = 123456;

    protected ILifeCycleManager lifeCycleManager;

    protected IProductLogger divaLogger;
    protected IInjector injector;
    protected boolean debug;
    protected LoggingSettings loggingSettings;
    protected ILogProvider logCatProvider;
    protected ILogProvider logSinatra;

    /**
     * Starts as NullLogger so the field is never null. The constructor then replaces it with an
     * Android logger, and onCreate binds that logger into the injector.
     */
    protected ILogger logger = NullLogger.instance;

    private ConfiguratorInterpreterLogging configuratorLogging;
    private ConfiguratorInterpreterMulticam configuratorMulticam;
    private ConfiguratorInterpreterAnalytics configuratorAnalytics;
    private ConfiguratorInterpreterTranslations configuratorTranslations;
    private ConfiguratorInterpreterColors configuratorColors;

    protected boolean destroyed;

    protected IAnalyticsEventCollector analyticsCollector;
    protected IAnalyticsEventTracker eventTracker;

    protected IVocabulary vocabulary;
    protected String vocabularyStringXml;
    protected ICommand openVideoMulticam;
    protected boolean startingAnotherDiva;

    /**
     * Shared by every instance. The static block below sets its time zone to UTC once, when the
     * class loads.
     */
    private static DateFormat deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    static {
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    protected String multicamType;

    protected boolean isFromIntentAfterDiva = false;

    protected List<MulticamAssociation> multicams;
    protected Bundle savePoint;
    protected ISubject<MulticamAssociation> subject = new ReplaySubject<>(1);
    protected ISubject<Boolean> subjectBack = new Subject<>();

    public MulticamBaseActivity() {
        logger = new AndroidLogger("diva", AndroidLogger.LoggingLevel.NORMAL);
    }

    /**
     * Finds the first association whose videoId matches and opens the one after it, wrapping
     * around at the end. With the list A, B, C, C's id opens A; with a single entry, that same
     * entry opens again. It returns false, and executes nothing, when no id matches.
     */
    public boolean checkVideoId(final String videoId) {
        MulticamAssociation ma = null;
        for (int i = 0; i < multicams.size(); i++) {
            if (multicams.get(i).videoId.equals(videoId)) {
                // Checks whether the match is the last element of the list; if it is, the else
                // branch wraps to index 0.
                if (multicams.indexOf(multicams.get(i)) != multicams.size() - 1) {
                    ma = multicams.get(i + 1);

                } else {
                    ma = multicams.get(0);
                }
                break;
            }
        }
        if (ma != null) {
            openVideoMulticam.execute(ma);
            return true;
        } else {
            return false;
        }
    }

    protected abstract void onRegisterComponents(IInjector injector);

    protected ViewGroup createRootLayout() {
        return new FrameLayout(this);
    }


    @Override
    public void onBackPressed() {
        // While the overlay is visible, a back press is only sent to subjectBack and the activity
        // stays open. Otherwise the default back handling runs and the activity leaves
        // ListActivities.
        IScreenManager screenManager = injector.getInstance(IScreenManager.class);
        if (screenManager.overlayVisible(OVERLAY_FIELD_NAME)) {
            subjectBack.onNext(true);
        } else {

            super.onBackPressed();
            ListActivities.getInstance().removeActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root layout is created before the injector because it is bound below as the View and
        // ViewGroup singleton. Subclasses can supply a different layout by overriding
        // createRootLayout.
        final ViewGroup layout = createRootLayout();
        setContentView(layout);

        injector = new Injector();
        injector.setDisposeSingletons(true);
        debug = DivaUtil.getBuildConfigValue(this);

        divaLogger = new ProductLogger(debug, "standard");
        logCatProvider = new LogCatProductLogger();
        divaLogger.registerLogProvider("DivaLogcat", logCatProvider);

        injector.bind(IProductLogger.class).to(divaLogger).asSingleton();
        injector.bind(Context.class).and(Activity.class).to(this).asSingleton();
        injector.bind(ILogger.class).to(logger).asSingleton();
        injector.bind(View.class).and(ViewGroup.class).to(layout).asSingleton();
        injector.bind(IVocabulary.class).to(vocabulary).asSingleton();

        // Called after the core bindings and before any service is fetched from the injector.
        // Bindings made here are therefore in place for the settings provider, lifecycle manager
        // and analytics lookups that follow.
        onRegisterComponents(injector);
        injector.bind(IColorsManager.class).to(ColorsManager.class).asSingleton();

        ISettingsProvider si = injector.getInstance(ISettingsProvider.class);
        loggingSettings = si.pull(LoggingSettings.class);
        divaLogger.setLoggingSettingsLevel(loggingSettings.generalLevel);
        // The remote log provider is added only in debug builds with a non-empty debugService.
        // Each creation of the activity uses a fresh random UUID as its session id.
        if (debug && !loggingSettings.debugService.equals("")) {
            logSinatra = new SinatraLogger(loggingSettings.debugService, UUID.randomUUID().toString());
            divaLogger.registerLogProvider("DivaSinatra", logSinatra);
        }

        // The field is refreshed from the injector, and the XML is read only at this point, so
        // vocabularyStringXml has an effect only if it was assigned before super.onCreate.
        vocabulary = injector.getInstance(IVocabulary.class);
        vocabulary.setWordsXml(vocabularyStringXml);

        // Buffered log entries are sent only after every provider is registered and the settings
        // level is applied, so none of them are filtered or routed with defaults.
        divaLogger.deliverLogFromBucket();
        lifeCycleManager = injector.getInstance(ILifeCycleManager.class);
        analyticsCollector = injector.getInstance(IAnalyticsEventCollector.class);
        eventTracker = injector.getInstance(IAnalyticsEventTracker.class);

        // Three separate passes: every module finishes preInit before any module's init starts,
        // and every module finishes init before any initUI.
        for (IModule m : injector.getAllInstances(IModule.class))
            m.preInit();

        for (IModule m : injector.getAllInstances(IModule.class))
            m.init();

        for (IModule m : injector.getAllInstances(IModule.class))
            m.initUI();

        // Tracking is marked ready only after all modules are initialised, and the open event is
        // sent after that.
        analyticsCollector.trackingReady();
        divaLogger.deliverLog(LoggingLevel.DEBUG, "tracking ready", "info", "analytics");
        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamOpen(multicamType, false)));
        ListActivities.getInstance().addActivity(this);

        // A forced close of any MulticamBaseActivity closes this one as well, because the type
        // check looks at the emitted activity, not at this. The subscription goes with this
        // activity's injector.
        injector.getInstance(CompositeDisposable.class).add(Observables.from(ListActivities.getInstance().getSubjectClosedForcedCalled()).subscribe(new Observer<Activity>() {
            @Override
            public void onNext(Activity value) {
                if (value instanceof MulticamBaseActivity) {
                    lifeCycleManager.close();
                }
            }
        }));
    }



    /**
     * Uses the injector, so it can only run after onCreate has created it. The five interpreters
     * read the same configuration in a fixed order: logging, multicam, analytics, translations,
     * colors.
     */
    protected void registerSettings(Configuration config) {
        configuratorLogging = injector.getInstance(ConfiguratorInterpreterLogging.class);
        configuratorLogging.settingsInterpreter(config);

        configuratorMulticam = injector.getInstance(ConfiguratorInterpreterMulticam.class);
        configuratorMulticam.settingsInterpreter(config);

        configuratorAnalytics = injector.getInstance(ConfiguratorInterpreterAnalytics.class);
        configuratorAnalytics.settingsInterpreter(config);

        configuratorTranslations = injector.getInstance(ConfiguratorInterpreterTranslations.class);
        configuratorTranslations.settingsInterpreter(config);

        configuratorColors = injector.getInstance(ConfiguratorInterpreterColors.class);
        configuratorColors.settingsInterpreter(config);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call at the end of onCreate.
        ListActivities.getInstance().removeActivity(this);


        // The close event is sent before injector.dispose(), while the tracker obtained from the
        // injector can still be used.
        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamClose(multicamType, false)));

        // The null checks and the assignments to null make the dispose calls run at most once per
        // subject.
        if (subject != null) {

            subject.dispose();
            subject = null;
        }
        if (subjectBack != null) {

            subjectBack.dispose();
            subjectBack = null;
        }

        injector.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // SingletonDiva's flag is static, so pausing any of these activities sets it for the whole
        // process; onResume clears it again.
        SingletonDiva.setStopAll(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DivaUtil.setDefaultCookieManager();
        // A new analytics session is started on every resume, not just the first one.
        analyticsCollector.startSession();
        SingletonDiva.setStopAll(false);
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on this activity's window. The flag only applies while
     * this window is visible.
     */
    protected void setScreenAlwaysOn(boolean value) {
        if (value)
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    protected void trackEventMulticam(MulticamAssociation ma) {

    }

}
