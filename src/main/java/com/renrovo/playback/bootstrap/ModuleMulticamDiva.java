/*
 * IoC module for multicam playback. PROVIDES binds singletons for the static video data provider,
 * path composer, lifecycle, vocabulary, view binding, animation, views, analytics, action items,
 * overlays, popovers, screens, and the video data tracker and path provider. preInit computes
 * density, registers view-binder converters, seeds the path composer from push-engine and custom
 * settings plus device entries, then applies config.configuration and sets V.ID. init pushes
 * config.vd into the video data provider and starts the tracker and path provider, adding both to
 * the shared CompositeDisposable. initUI passes every registered overlay factory to the overlay
 * manager.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.analytics.AnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.VideoDataStaticTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.core.ActionItemStore;
import com.renrovo.core.AsStringConverter;
import com.renrovo.core.BooleanToVisibilityConverter;
import com.renrovo.core.InvertBooleanConverter;
import com.renrovo.core.LifeCycleManager;
import com.renrovo.core.OverlayManager;
import com.renrovo.core.OverlayNavigationManager;
import com.renrovo.core.PopoverManager;
import com.renrovo.core.ScreenManager;
import com.renrovo.core.StringToVisibilityConverter;
import com.renrovo.core.ViewAnimator;
import com.renrovo.core.ViewManager;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayDataManager;
import com.renrovo.overlays.data.OverlayEntry;
import com.renrovo.path.CustomSettingsPathProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.OverlayDataPathProvider;
import com.renrovo.path.PathComposer;
import com.renrovo.path.PngEntryPathProvider;
import com.renrovo.path.PushEngineSettingsPathProvider;
import com.renrovo.path.VideoDataPathProvider;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.vocabulary.Vocabulary;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class ModuleMulticamDiva implements IModule {

    private static final String tablet = "Tablet";
    private static final String smartphone = "Smartphone";
    private static final String platform = "Android";
    private static final String p_platform = "p.Platform";
    private static final String p_device = "p.Device";
    private static final String p_density = "p.Density";
    private static final String b_visual_mode = "b.VisualMode";
    private static final String d_culture = "d.Culture";

    public static boolean useRequestTimeServer;

    @IInjector.Inject
    private ModuleDivaConfig config;

    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private Context context;

    /**
     * Set in preInit before initializePathComposer writes it as p.Density; init computes it again.
     */
    private String density;

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(CompositeDisposable.class).to(CompositeDisposable.class).asSingleton();

        // StaticVideoDataProvider replays the last value it received, so subscribers that arrive
        // after init still get config.vd.
        injector.bind(IVideoDatasProvider.class).to(StaticVideoDataProvider.class).asSingleton();

        injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();

        injector.bind(ILifeCycleManager.class).to(LifeCycleManager.class).asSingleton();

        injector.bind(IVocabulary.class).to(Vocabulary.class).asSingleton();

        injector.bind(IViewBinder.class).to(ViewBinder.class).asSingleton();

        injector.bind(IViewAnimator.class).to(ViewAnimator.class).asSingleton();

        injector.bind(IViewManager.class).to(ViewManager.class).asSingleton();

        // A single chain binds all three analytics interfaces to AnalyticsEventCollector as a
        // singleton.
        injector.bind(IAnalyticsEventCollector.class)
                .and(IAnalyticsEventFeeder.class)
                .and(IAnalyticsEventTracker.class)
                .to(AnalyticsEventCollector.class)
                .asSingleton();

        injector.bind(IActionItemStore.class).to(ActionItemStore.class).asSingleton();

        injector.bind(IOverlayManager.class).to(OverlayManager.class).asSingleton();

        injector.bind(IOverlayNavigationManager.class).to(OverlayNavigationManager.class).asSingleton();

        injector.bind(IPopoverManager.class).to(PopoverManager.class).asSingleton();

        injector.bind(IScreenManager.class).to(ScreenManager.class).asSingleton();

        // These concrete classes are bound to themselves so that initializeAutomaticStuff resolves
        // the singleton instances.
        injector.bind(VideoDataStaticTracker.class).to(VideoDataStaticTracker.class).asSingleton();

        injector.bind(VideoDataPathProvider.class).to(VideoDataPathProvider.class).asSingleton();

        injector.bind(IOverlayDataManager.class).to(OverlayDataManager.class).asSingleton();
    }

    /**
     * Uses the same inclusive thresholds as the launcher module; a NaN scale yields "".
     */
    private String calculateDensity() {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4) { // 640
            return "xxxhdpi";
        } else if (density >= 3) { // 480
            return "xxhdpi";
        } else if (density >= 2) { // 320
            return "xhdpi";
        } else if (density >= 1.5) { // 240
            return "hdpi";
        } else if (density >= 1) { // 160
            return "mdpi";
        } else if (density < 1) { // 120
            return "ldpi";
        } else {
            return "";
        }
    }

    private void initializeAutomaticStuff(){
        // Publishes the configured video data before the tracker and path provider start.
        injector.getInstance(IVideoDatasProvider.class).setVideoData(config.vd);

        CompositeDisposable dtoDisposer = injector.getInstance(CompositeDisposable.class);
        VideoDataStaticTracker videoDataStaticTracker = injector.getInstance(VideoDataStaticTracker.class);
        VideoDataPathProvider videoDataPathProvider = injector.getInstance(VideoDataPathProvider.class);

        // Both components are started, then added to the singleton CompositeDisposable, which
        // holds them from then on.
        videoDataStaticTracker.start();
        videoDataPathProvider.start();

        dtoDisposer.add(videoDataStaticTracker);
        dtoDisposer.add(videoDataPathProvider);
    }

    private void initializePathComposer() {
        // Both settings objects are pulled from the same ISettingsProvider; settings.culture is
        // read below, so this pull must return a non-null object.
        PushEngineSettings settings = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);
        CustomSettings rtb = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);

        IPathComposer pc = injector.getInstance(IPathComposer.class);

        // These providers are registered before setEntriesForData is handed objects of the
        // registered settings types.
        pc.registerProvider(PushEngineSettings.class, new PushEngineSettingsPathProvider());
        pc.registerProvider(OverlayData.class, new OverlayDataPathProvider());
        pc.registerProvider(OverlayEntry.PngEntry.class, new PngEntryPathProvider());
        pc.registerProvider(CustomSettings.class, new CustomSettingsPathProvider());

        pc.setEntriesForData(settings);
        pc.setEntriesForData(rtb);

        // The culture entry comes from the push-engine settings.
        pc.setEntry(d_culture, settings.culture);

        // The device entry depends only on config.tablet.
        if (config.tablet) {
            pc.setEntry(p_device, tablet);
        }
        else {
            pc.setEntry(p_device, smartphone);
        }

        pc.setEntry(p_platform, platform);
        pc.setEntry(p_density, density);
        // Visual mode is "full" when config.fullMode is set, otherwise "simple".
        pc.setEntry(b_visual_mode, config.fullMode ? "full" : "simple");
        pc.setEntry("Diva.MajorVersion", "2");
        pc.setEntry("Diva.MinorVersion", "5");
        pc.setEntry("Diva.PatchVersion", "6");
    }

    /**
     * Converters are registered under the names that bindings refer to, each resolved from the
     * injector.
     */
    private void initializeViewBinder() {
        IViewBinder binder = injector.getInstance(IViewBinder.class);
        binder.registerConverter("ToVisibility", injector.getInstance(BooleanToVisibilityConverter.class));
        binder.registerConverter("InverseVisibility", injector.getInstance(InvertBooleanConverter.class));
        binder.registerConverter("AsString", injector.getInstance(AsStringConverter.class));
        binder.registerConverter("StringToVisibility", injector.getInstance(StringToVisibilityConverter.class));
    }

    /**
     * Interprets config.configuration first, then pulls VideoDataSettings and writes its videoId
     * as V.ID.
     */
    private void registerConfiguratorInterpreterCore() {
        injector.getInstance(ConfiguratorInterpreterPathResolverOverrides.class)
                .settingsInterpreter(config.configuration);
        VideoDataSettings vds = injector.getInstance(ISettingsProvider.class).pull(VideoDataSettings.class);
        injector.getInstance(IPathComposer.class).setEntry("V.ID", vds.videoId);
    }

    @Override
    public void preInit() {
        // Density must be ready before initializePathComposer, and the path composer is seeded
        // before the configuration interpreter runs.
        density = calculateDensity();
        initializeViewBinder();
        initializePathComposer();
        registerConfiguratorInterpreterCore();
    }

    @Override
    public void init() {
        initializeAutomaticStuff();
        density = calculateDensity();
    }

    @Override
    public void initUI() {
        // getAllInstances gathers every bound overlay factory for the overlay manager in one call.
        injector.getInstance(IOverlayManager.class)
                .registerOverlayFactories(injector.getAllInstances(IOverlayManager.IOverlayFactory.class));
    }

    @Override
    public void dispose() {
    }
}
