/*
 * Hosts a component-based screen inside a support Fragment. Each onCreateView builds a fresh
 * injector, binds the logger, activity, root view and vocabulary, and lets the subclass register
 * its components. It then runs every IModule through preInit and init, and runs initUI on the UI
 * thread once the data approver first emits. The view it returns is the same object bound as View
 * and ViewGroup. Lifecycle callbacks pass Created, Foreground, Background and Destroyed to the
 * injected ILifeCycleManager, and onDestroy disposes the injector. The savePoint bundle carries
 * values across recreation, and registerSettings feeds a Configuration to each settings
 * interpreter.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.colors.ColorsManager;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.ILogMessageProvider;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterTranslations;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public abstract class DivaBaseFragment extends Fragment {


    public static String EXTRA_DEEPLINK = "deeplink";
    public static String EXTRA_DEEPLINK_ABSOLUTE = "deeplinkAbsolute";
    public static String EXTRA_DEEPLINK_RELATIVE = "deeplinkRelative";
    private static int REQUEST_CODE_START_DIVA = 123456;

    /**
     * Static, so one value is shared by every instance in the process; it starts as true.
     */
    public static boolean wasScreenOn = true;

    protected IProductLogger divaLogger;
    protected ILogProvider logCatProvider;
    protected ILogProvider loggerSinatra;
    protected boolean debug;

    protected LoggingSettings loggingSettings;

    protected ILogger logger = NullLogger.instance;
    protected boolean destroyed;
    protected IInjector injector;
    protected IAnalyticsEventCollector analyticsCollector;
    protected ILifeCycleManager lifeCycleManager;
    private BroadcastReceiver receiver;
    private static DateFormat deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    private ConfiguratorInterpreterCore configuratorCore;
    private ConfiguratorInterpreterLogging configuratorLogging;
    private ConfiguratorInterpreterStreamingProtection configuratorStreamingProtection;
    private ConfiguratorInterpreterMulticam configuratorMulticam;
    private ConfiguratorInterpreterAnalytics configuratorAnalytics;
    private ConfiguratorInterpreterTranslations configuratorTranslations;
    private ConfiguratorInterpreterColors configuratorColors;

    protected boolean isFromIntentAfterDiva = false;

    protected boolean startingAnotherDiva;

    protected boolean tablet = true;

    static
    {
        // The pattern carries no zone, so the shared static formatter is pinned to UTC here;
        // formatted deeplink dates are UTC wall-clock text in the form yyyy-MM-dd'T'HH:mm:ss.
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    protected String vocabularyStringXml;
    protected IVocabulary vocabulary;

    public DivaBaseFragment() {
        // Replaces the NullLogger default with a logger tagged "diva"; this instance is the one
        // later bound as ILogger.
        this.logger = new AndroidLogger("diva", AndroidLogger.LoggingLevel.NORMAL);
    }

    //hook methods
    protected ViewGroup createRootLayout() {
        // Default root is a plain FrameLayout on the hosting activity; an override's result is
        // bound as View and ViewGroup and returned by onCreateView.
        return new FrameLayout(getActivity());
    }

    protected abstract View inflate(LayoutInflater inflater, ViewGroup container);
    protected abstract void onRegisterComponents(IInjector injector);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments, so on recreation the values written from savePoint come
        // back; on first creation the fragment arguments are used. The Bundle copy keeps later
        // puts into savePoint out of the source bundle.
        Bundle local = (savedInstanceState != null ? savedInstanceState : getArguments());
        if (local != null) {
            this.savePoint = new Bundle(local);
        }
        else {
            this.savePoint = new Bundle();
        }

        ViewGroup root = this.createRootLayout();
        DivaUtil.setDefaultCookieManager();

        // An injector left from an earlier view creation is disposed before it is replaced, so its
        // singletons are not kept alive alongside the new view.
        if (this.injector != null) {
            this.injector.dispose();
        }
        this.injector = new Injector();
        this.injector.setDisposeSingletons(true);
        debug = DivaUtil.getBuildConfigValue(getActivity());

        // The debug flag comes from the build config; logcat output is registered before anything
        // is bound or logged.
        divaLogger = new ProductLogger(debug, "standard");
        logCatProvider = new LogCatProductLogger();
        divaLogger.registerLogProvider("DivaLogcat", this.logCatProvider );

        this.injector
                .bind(IProductLogger.class)
                .and(ILogMessageProvider.class)
                .to(divaLogger)
                .asSingleton();

        this.injector
                .bind(Context.class)
                .and(Activity.class)
                .to(this.getActivity())
                .asSingleton();

        this.injector
                .bind(ILogger.class)
                .to(this.logger)
                .asSingleton();

        this.injector
                .bind(View.class).and(ViewGroup.class)
                .to(root)
                .asSingleton();

        // Binds whatever the vocabulary field holds at this moment; the instance is read back from
        // the injector after preInit and given its XML there.
        this.injector
                .bind(IVocabulary.class)
                .to(vocabulary)
                .asSingleton();


        // Runs after the base bindings so registered components can depend on the logger, activity
        // and root view. An ISettingsProvider must be resolvable by the next step, because none is
        // bound in this method.
        onRegisterComponents(injector);

        loggingSettings = injector.getInstance(ISettingsProvider.class).pull(LoggingSettings.class);
        divaLogger.setLoggingSettingsLevel(loggingSettings.generalLevel);

        // The remote log provider is added only in debug builds with a non-empty debugService;
        // each view creation gets a new random session id.
        if (debug && !loggingSettings.debugService.equals("")) {
            loggerSinatra = new SinatraLogger(loggingSettings.debugService, UUID.randomUUID().toString());
            divaLogger.registerLogProvider("DivaSinatra",loggerSinatra);
        }

        // Called only after every provider is registered, so what it delivers reaches logcat and,
        // when added, the remote provider.
        divaLogger.deliverLogFromBucket();

        this.injector
                .bind(IColorsManager.class)
                .to(ColorsManager.class)
                .asSingleton();

        // Two passes over the modules: every module finishes preInit before the vocabulary is
        // loaded and the state becomes Created, and only then does any module's init run.
        for (IModule module : this.injector.getAllInstances(IModule.class)) {
            module.preInit();
        }

        this.vocabulary = this.injector.getInstance(IVocabulary.class);
        vocabulary.setWordsXml(vocabularyStringXml);
        this.lifeCycleManager = this.injector.getInstance(ILifeCycleManager.class);
        this.analyticsCollector = this.injector.getInstance(IAnalyticsEventCollector.class);
        this.lifeCycleManager.setCurrentState(ILifeCycleManager.State.Created);
        CompositeDisposable disposable = this.injector.getInstance(CompositeDisposable.class);
        for (IModule module : this.injector.getAllInstances(IModule.class)) {
            module.init();
        }

        // take(1) means only the first approver value triggers initUI, and the Boolean itself is
        // ignored. observeOn moves that call onto the UI thread scheduler.
        disposable.add(Observables.from(this.injector.getInstance(IDataApprover.class))
                .observeOn(UiThreadScheduler.instance)
                .take(1)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean obj) {

                        for (IModule module : DivaBaseFragment.this.injector.getAllInstances(IModule.class)) {
                            module.initUI();
                        }
                    }

                }));

        // Called after module init but possibly before initUI, which waits for the approver.
        this.analyticsCollector.trackingReady();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A second onDestroy still calls super but returns before touching the lifecycle manager
        // or the injector again.
        if (this.destroyed) {
            return;
        }
        this.destroyed = true;

        this.lifeCycleManager.setCurrentState(ILifeCycleManager.State.Destroyed);

        this.injector.dispose();

    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifeCycleManager.setCurrentState(ILifeCycleManager.State.Background);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts an analytics session before the state becomes Foreground, and clears
        // both flags.
        analyticsCollector.startSession();
        isFromIntentAfterDiva = false;
        this.lifeCycleManager.setCurrentState(ILifeCycleManager.State.Foreground);
        startingAnotherDiva = false;
    }

    //region Bundle Support
    protected Bundle savePoint;

    /**
     * savePoint stays null until onCreateView runs; subclasses put values into it so they come
     * back through savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Here we add to the outState the VALUES EXCLUSIVELY from the savePoint
        // copy all the values currently stored
        outState.putAll(this.savePoint);
    }
    //endregion

    protected void registerSettings(Configuration configurationIn) {
        // Needs the injector created in onCreateView, so call it after the view exists. The order
        // is core, logging, streaming protection, multicam, analytics, translations, then colors,
        // and each interpreter is resolved from the injector and kept in a field.
        this.configuratorCore = this.injector.getInstance(ConfiguratorInterpreterCore.class);
        this.configuratorCore.settingsInterpreter(configurationIn);

        this.configuratorLogging = this.injector.getInstance(ConfiguratorInterpreterLogging.class);
        this.configuratorLogging.settingsInterpreter(configurationIn);

        this.configuratorStreamingProtection = this.injector.getInstance(ConfiguratorInterpreterStreamingProtection.class);
        this.configuratorStreamingProtection.settingsInterpreter(configurationIn);

        this.configuratorMulticam = this.injector.getInstance(ConfiguratorInterpreterMulticam.class);
        this.configuratorMulticam.settingsInterpreter(configurationIn);

        this.configuratorAnalytics = this.injector.getInstance(ConfiguratorInterpreterAnalytics.class);
        this.configuratorAnalytics.settingsInterpreter(configurationIn);

        this.configuratorTranslations = this.injector.getInstance(ConfiguratorInterpreterTranslations.class);
        this.configuratorTranslations.settingsInterpreter(configurationIn);

        this.configuratorColors = this.injector.getInstance(ConfiguratorInterpreterColors.class);
        this.configuratorColors .settingsInterpreter(configurationIn);

    }
}
