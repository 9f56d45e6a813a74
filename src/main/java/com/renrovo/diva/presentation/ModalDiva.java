/*
 * An Android activity that reads its launch options from intent extras and then builds the
 * settings and module setup for a video player. onCreate copies the extras into inherited flags
 * (multicam, modal, tablet, fullMode) and into fields of this class. It then picks the content
 * layout, sizes the window to 80% of the screen width at 16:9, and calls prepareSettings, all
 * before super.onCreate. onRegisterComponents binds config objects, the settings provider,
 * resource and animation registries and player modules into the injector. It reads the settings
 * and configuration fields that onCreate filled, and adds the tracking and advertising modules
 * only when the configuration holds those keys.
 */
package com.renrovo.diva.presentation;

import android.os.Bundle;

import com.renrovo.advertising.ModuleAdvertisingConfig;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.ActionMetadataRegistry;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.ViewAnimatorUtils;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.data.ImageResolver;
import com.renrovo.diva.comscore.ModuleComscore;
import com.renrovo.diva.googleIMA.ModuleGoogleIMA;
import com.renrovo.diva.presentation.videoselector.VideoPluginSelector;
import com.renrovo.diva.tagmanager.manager.ModuleTagManager;
import com.renrovo.diva.tagmanager.manager.ModuleTagManagerConfig;
import com.renrovo.entitlement.embedded.ModuleEmbeddedEntitlement;
import com.renrovo.entitlement.embedded.ModuleEmbeddedEntitlementConfig;
import com.renrovo.failure.DivaFailure;
import com.renrovo.media.analytics.ModuleMediaAnalyticsAkamai;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ModuleDiva;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.settings.VideolistSettings;
import com.renrovo.timeline.overlay.ModuleTimeline;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.title.ModuleTitle;
import com.renrovo.title.ModuleTitleConfig;
import com.renrovo.tokenisation.token.ModuleProtectionConfig;
import com.renrovo.tokenisation.token.ModuleTokenizationFactory;

import renrovo.diva.android.presentation.R;

import java.util.List;
import java.util.Map;

/**
 * A player activity whose layouts and config values depend on the tablet, modal, multicam and
 * fullMode flags inherited from DivaBaseActivity.
 */
public class ModalDiva extends DivaBaseActivity {

    /**
     * Both action names go into ModuleDivaConfig as its second and third arguments.
     */
    private static String spoileringActionName = "timeline.spoiler";

    private static String spoileringChaptersActionName = "chapters.spoiler";


    /**
     * Stays null until prepareSettings runs. After that the same instance is bound as the
     * ISettingsProvider singleton and read by createActionMetadata.
     */
    private ISettingsProvider settings;

    private VideoDataSettings videoDataSettings;

    /**
     * Comes from the EXTRA_CONFIGURATION extra and stays null when extras are missing.
     * onRegisterComponents reads its maps directly, so it must be non-null by then.
     */
    private Configuration configuration;

    private CustomSettings customSettings;

    /**
     * Filled by createActionMetadata. Its size sets how many "leftmenu.videolist.N" entries get a
     * menu priority and an icon.
     */
    private List<VideolistSettings> videolistSettings;

    private String entitlementAuthToken = "";

    /**
     * Defaults to empty, and onCreate also maps a null extra to empty. prepareSettings copies it
     * into VideoDataSettings, so it has to be read before prepareSettings runs.
     */
    private String videoId = "";

    private String originalVideoDataSettingsUrl = "";

    /**
     * Builds the menu order: every action gets priority 99 unless it is set here. Video lists get
     * descending values starting at 55, social gets 0, and play-by-play gets 110 on tablets or 70
     * otherwise. It pulls the video list settings from settings, so prepareSettings must have run
     * first.
     */
    private IActionMetadataRegistry createActionMetadata(){

        IActionMetadataRegistry actionMetadata = new ActionMetadataRegistry();

        videolistSettings = settings.pullList(VideolistSettings.class);

        actionMetadata.putDefault("MenuPriority",99);

        // With three video lists, indices 0, 1 and 2 get priorities 55, 54 and 53, so earlier
        // lists keep higher values.
        for(int i = 0; i < videolistSettings.size(); i++)
            actionMetadata.put("leftmenu.videolist." + i, "MenuPriority", 55 - i);

        actionMetadata.put("leftmenu.social","MenuPriority",0);

        if (tablet)
            actionMetadata.put("leftmenu.playbyplay","MenuPriority",110);
        else
            actionMetadata.put("leftmenu.playbyplay","MenuPriority",70);

        // Icons are set only on non-tablet layouts. On tablets these actions carry priorities but
        // no icon resource.
        if(!tablet) {
            actionMetadata.put("leftmenu.playbyplay","MenuIconResource", R.drawable.commentary);

            for(int i = 0; i < videolistSettings.size(); i++){
                // The behavior match ignores case, so "Modal" and "MODAL" both pick the modal
                // icon. Any value other than modal or switch leaves that list without an icon.
                if(videolistSettings.get(i).behavior.equalsIgnoreCase("modal"))
                    actionMetadata.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.video_list_modal);
                else if (videolistSettings.get(i).behavior.equalsIgnoreCase("switch"))
                    actionMetadata.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.video_list_switch);

            }
        }

        return actionMetadata;
    }

    /**
     * Maps a (style, location) pair to an in/out animation pair. Fade in/out is the default for
     * pairs not registered here. The location strings match those named in moduleTimelineConfig
     * and moduleTitleConfig: BottomBar, Bottom, BottomRight and TopBar.
     */
    private IViewAnimationRegistry createAnimationRegistry() {
        IViewAnimationRegistry registry = new AnimationRegistry();
        registry.registerDefaultAnimation(ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("scroll", "MiddleLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimation("scroll", "TopLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimation("scroll", "MiddleRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimation("scroll", "MiddleCenter", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "TopRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimation("scroll", "Alert", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
        registry.registerAnimation("scroll", "AlertSmartphone", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);

        registry.registerAnimation("fade", "MiddleLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "TopLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "MiddleRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "TopRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        // These four side locations are also registered by location alone, with no style name,
        // using the same scroll directions as their "scroll" entries.
        registry.registerAnimationForLocation("MiddleLeft",  ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimationForLocation("TopLeft",   ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimationForLocation("MiddleRight",  ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimationForLocation("TopRight",  ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);

        // These cover the timeline and title panels. For example, the timeline's main panel asks
        // for "BottomBar" with "scroll", which resolves to scroll-bottom in and out.
        registry.registerAnimation("scroll", "BottomMulticam", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "Bottom", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "BottomBar", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "TopBar", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
        registry.registerAnimation("scroll", "BottomRight", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);

        registry.registerAnimation("fade", "Bottom", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "Wizard", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        return registry;
    }

    /**
     * Fills the resolver's image table with keys that pair an event name with a "_big" or "_small"
     * size. comment_small is set as the placeholder image. The entries are written into the map
     * that getImages returns.
     */
    private ImageResolver createImageResolver() {
        ImageResolver resolver = new ImageResolver(this);
        Map<String, Integer> images = resolver.getImages();

        // placeholder
        resolver.setPlaceholder(R.drawable.comment_small);

        // Not every value is a drawable: ticktall_small maps to a layout and textTickTall to a
        // view id. Whoever reads these keys has to expect those resource types.
        images.put("ticktall_small", R.layout.d3_ticks_number);
        images.put("tickshort_small", R.drawable.small_tick);
        images.put("textTickTall", R.id.txtGame);

        images.put("yellowcard_big",R.drawable.yc_big);
        images.put("redcard_big", R.drawable.rc_big);
        images.put("goal_big",R.drawable.goa_big);
        images.put("owngoal_big", R.drawable.ogo_big);
        images.put("penaltygoal_big", R.drawable.png_big);
        images.put("phasepenaltypenaltygoal_big",R.drawable.ppg_big);
        images.put("phasepenaltypenaltywrong_big", R.drawable.ppw_big);
        images.put("substitution_big", R.drawable.sb_big);
        // Suspension and pause share the phase-end icon, and resume shares the phase-start icon.
        // Every period start and end below reuses the same two drawables.
        images.put("suspension_big", R.drawable.phase_end_big);
        images.put("pause_big", R.drawable.phase_end_big);
        images.put("resume_big", R.drawable.phase_start_big);
        images.put("firsthalfstart_big", R.drawable.phase_start_big);
        images.put("firsthalfend_big", R.drawable.phase_end_big);
        images.put("secondhalfstart_big", R.drawable.phase_start_big);
        images.put("secondhalfend_big", R.drawable.phase_end_big);
        images.put("firstextratimestart_big", R.drawable.phase_start_big);
        images.put("firstextratimeend_big", R.drawable.phase_end_big);
        images.put("secondextratimestart_big", R.drawable.phase_start_big);
        images.put("secondextratimeend_big", R.drawable.phase_end_big);
        images.put("penaltystart_big", R.drawable.phase_start_big);
        images.put("penaltyend_big", R.drawable.phase_end_big);


        // The small set mirrors the big set key for key and adds com_small, which maps to the
        // general drawable.
        images.put("com_small", R.drawable.general);
        images.put("yellowcard_small", R.drawable.yc_small);
        images.put("redcard_small", R.drawable.rc_small);
        images.put("goal_small",R.drawable.goa_small);
        images.put("owngoal_small", R.drawable.ogo_small);
        images.put("penaltygoal_small", R.drawable.png_small);
        images.put("phasepenaltypenaltygoal_small",R.drawable.ppg_small);
        images.put("phasepenaltypenaltywrong_small", R.drawable.ppw_small);
        images.put("substitution_small", R.drawable.sb_small);
        images.put("suspension_small", R.drawable.phase_end_small);
        images.put("pause_small", R.drawable.phase_end_small);
        images.put("resume_small", R.drawable.phase_start_small);
        images.put("firsthalfstart_small", R.drawable.phase_start_small);
        images.put("firsthalfend_small", R.drawable.phase_end_small);
        images.put("secondhalfstart_small", R.drawable.phase_start_small);
        images.put("secondhalfend_small", R.drawable.phase_end_small);
        images.put("firstextratimestart_small", R.drawable.phase_start_small);
        images.put("firstextratimeend_small", R.drawable.phase_end_small);
        images.put("secondextratimestart_small", R.drawable.phase_start_small);
        images.put("secondextratimeend_small", R.drawable.phase_end_small);
        images.put("penaltystart_small", R.drawable.phase_start_small);
        images.put("penaltyend_small", R.drawable.phase_end_small);

        return resolver;
    }

    private int getMenuLayout() {
        if (tablet)
            return R.layout.d3_menu_layout;
        else
            return R.layout.d3_menu_layout_smartphone;
    }

    /**
     * Modal or multicam mode always gets the minimal title, whatever the tablet flag says. For
     * example, modal=true with tablet=true returns d3_title_video_minimal. Only when both flags
     * are false does tablet choose between the full and smartphone title layouts.
     */
    private int getTitleLayout() {
        if (modal || multicam) {
            return R.layout.d3_title_video_minimal;
        } else {
            if (tablet)
                return R.layout.d3_title_video;
            else
                return R.layout.d3_title_video_smartphone;
        }
    }

    /**
     * The arguments are positional. The panel names are paired with a location and an animation
     * style, and each pair used ("BottomBar"/"scroll", "Bottom"/"fade", "Bottom"/"scroll",
     * "BottomRight"/"scroll") has an entry in createAnimationRegistry. Changing a location string
     * here needs a matching registration there.
     */
    private ModuleTimelineConfig moduleTimelineConfig() {
        return new ModuleTimelineConfig(
                0,
                0,
                false,
                false,
                false,
                false,
                R.layout.d3_timeline_controller_smartphone,
                "timeline.main",
                "timeline.overlay.main",
                "BottomBar",
                "scroll",
                0,
                "timeline.thumbnails",
                "timeline.overlay.thumbnails",
                "Bottom",
                "fade",
                0,
                "timeline.multicam",
                "timeline.multicam360",
                "timeline.overlay.multicam",
                "Bottom",
                "scroll",
                R.layout.d3_settings_panel_layout,
                "timeline.settings.panel",
                "timeline.overlay.settings.panel",
                "BottomRight",
                "scroll",
                0,
                0,
                null,
                0,
                0);
    }

    /**
     * "TopBar" with "scroll" is registered in createAnimationRegistry as scroll-top in/out. The
     * layout comes from getTitleLayout, so it follows the modal, multicam and tablet flags set in
     * onCreate.
     */
    private ModuleTitleConfig moduleTitleConfig() {
        return new ModuleTitleConfig(getTitleLayout(), "TopBar", "scroll");
    }

    /**
     * Each failure definition links a DivaFailure class to string resource keys (title, message,
     * button) and a numeric code from 5003 to 5007. The three video-data failures share the same
     * message key and differ only in class and code. A new Subject is made on each call, and
     * onRegisterComponents calls this once.
     */
    private ModuleDivaConfig moduleDivaConfig(){
        ModuleDivaConfig.DivaFailureDef videoIdFailure = new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0);
        ModuleDivaConfig.DivaFailureDef videoDataPlaybackFailure = new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0);
        ModuleDivaConfig.DivaFailureDef videoDataStateFailure = new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0);
        ModuleDivaConfig.DivaFailureDef videoPlayerFailure = new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0);
        ModuleDivaConfig.DivaFailureDef servicePlayerFailure = new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0);

        Subject<Boolean> subject = new Subject<>();

        // The layout is picked by fullMode in the same way as the setContentView call in onCreate,
        // so the two stay in step.
        return new ModuleDivaConfig(
                subject,
                spoileringActionName,
                spoileringChaptersActionName,
                fullMode ? R.layout.d3_diva : R.layout.d3_diva_simple,
                R.id.subtitles,
                VideoPluginSelector.idRenderer608(),
                VideoPluginSelector.idRenderer708(),
                R.id.videoView,
                R.layout.d3_alert_layout,
                R.layout.d3_visualcue_layout,

                modal,
                tablet,
                false,
                fullMode,
                null,
                configuration,
                false,

                videoIdFailure,
                videoDataPlaybackFailure,
                videoDataStateFailure,
                videoPlayerFailure,
                servicePlayerFailure
        );
    }

    private ModuleTagManagerConfig moduleTagManagerConfig() {
        // Bound only when the configuration has a "tracking" entry in its list map.
        return new ModuleTagManagerConfig(R.raw.tracking_configuration);
    }


    private ModuleAdvertisingConfig moduleAdvertisingConfig() {
        // Bound together with ModuleGoogleIMA, and only when the configuration map has an
        // "advertisement" entry.
        return new ModuleAdvertisingConfig(R.layout.d3_loading_ad_layout, R.id.d3_loading_txt);
    }

    /**
     * Creates the settings provider, then overwrites two stored settings objects with launch
     * values and pushes them back. The order matters: settings must exist before the pulls. The
     * video id must already have been read from the extras in onCreate.
     */
    private void prepareSettings() {
        settings = new SettingsProvider(this);
        settings.dump();

        customSettings = settings.pull(CustomSettings.class);

        Bundle extras = getIntent().getExtras();

        // Bundle.getString returns null for a key that is absent. So when any extras exist, every
        // CS field whose key is missing is set to null, replacing the stored value. When there are
        // no extras at all, the stored values are kept.
        if (extras != null) {
            customSettings.CS1 = extras.getString(ExtraKeys.EXTRA_CS1);
            customSettings.CS2 = extras.getString(ExtraKeys.EXTRA_CS2);
            customSettings.CS3 = extras.getString(ExtraKeys.EXTRA_CS3);
            customSettings.CS4 = extras.getString(ExtraKeys.EXTRA_CS4);
            customSettings.CS5 = extras.getString(ExtraKeys.EXTRA_CS5);
            customSettings.CS6 = extras.getString(ExtraKeys.EXTRA_CS6);
            customSettings.CS7 = extras.getString(ExtraKeys.EXTRA_CS7);
            customSettings.CS8 = extras.getString(ExtraKeys.EXTRA_CS8);
            customSettings.CS9 = extras.getString(ExtraKeys.EXTRA_CS9);
            customSettings.CS10 = extras.getString(ExtraKeys.EXTRA_CS10);
        }

        // The custom strings are pushed before VideoDataSettings is pulled, so both updates land
        // in the same provider in a fixed order.
        settings.push(customSettings);

        videoDataSettings = settings.pull(VideoDataSettings.class);

        // The video id becomes empty when the extra was missing, because onCreate maps null to "".
        videoDataSettings.videoId = videoId;
        settings.push(videoDataSettings);
    }

    /**
     * Extras are read first because the flags they set choose the content view here. They also
     * choose the layouts and configs built later. Every field that onRegisterComponents reads
     * (settings, configuration and the flags) is set before super.onCreate is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setScreenAlwaysOn(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Passing the current field as the default keeps the value inherited from the base
            // class when the key is absent. The same pattern holds for modal, tablet and fullMode.
            multicam = extras.getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM, multicam);

            modal = extras.getBoolean(ExtraKeys.EXTRA_MODE_MODAL, modal);

            tablet = extras.getBoolean(ExtraKeys.EXTRA_MODE_TABLET, tablet);

            // Both string extras are read twice, and a null result becomes an empty string so
            // later code never holds null here.
            videoId = extras.getString(ExtraKeys.EXTRA_VIDEOID) == null ? "" : extras.getString(ExtraKeys.EXTRA_VIDEOID);

            entitlementAuthToken = extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? "" : extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);

            fullMode = extras.getBoolean(ExtraKeys.EXTRA_FULL_MODE, fullMode);

            // Unlike the other flags, this one defaults to false rather than to its current value,
            // so a missing key clears it.
            firstLaunchOfDiva = extras.getBoolean(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false);

            // When the key is absent this cast yields null, and onRegisterComponents would then
            // fail when it reads the configuration maps.
            configuration = (Configuration) extras.getSerializable(ExtraKeys.EXTRA_CONFIGURATION);

            networkErrorMessage = extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE) != null ? extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE) : "";
        }

        if(fullMode){
            setContentView(R.layout.d3_diva);
        }else{
            setContentView(R.layout.d3_diva_simple);
        }

        // Window takes 80% of the screen width with a 16:9 aspect ratio
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.8);
        // The width is divided by 16 before multiplying, so integer division truncates first. For
        // a 1088-pixel-wide screen, the width is 870 and the height is 870/16*9 = 54*9 = 486,
        // slightly below the exact 489.
        int height = width/16*9;
        getWindow().setLayout(width, height);
        getWindow().setBackgroundDrawableResource(R.color.black);

        // Must run after the extras are read, because it copies videoId and the CS extras into
        // settings.
        prepareSettings();

        super.onCreate(savedInstanceState);
    }

    /**
     * Binds each config object before the module that uses it: title config before ModuleTitle,
     * timeline config before ModuleTimeline, and so on. IModule and IConfiguratorInterpreter are
     * each bound several times, once per implementation. This method uses the settings,
     * configuration and flag fields, so they must already be set.
     */
    @Override
    protected void onRegisterComponents(IInjector injector) {

        injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        injector.bind(ImageResolver.class).to(createImageResolver()).asSingleton();
        injector.bind(IViewAnimationRegistry.class).to(createAnimationRegistry()).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterCore.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterStreamingProtection.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();

        // Runs after the settings provider is bound and before createActionMetadata pulls the
        // video list settings from it.
        registerSettings(configuration);

        // createActionMetadata also fills videolistSettings as a side effect.
        injector.bind(IActionMetadataRegistry.class).to(createActionMetadata()).asSingleton();

        injector.bind(IModule.class).to(VideoPluginSelector.getVideoPluginModule()).asSingleton();

        injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();

        injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTokenizationFactory.class).asSingleton();


        injector.bind(ModuleTitleConfig.class).to(moduleTitleConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTitle.class).asSingleton();

        injector.bind(ModuleTimelineConfig.class).to(moduleTimelineConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();

        // Tracking is looked up in configurationMapList, while advertisement below is looked up in
        // configurationMap. A key present in only one of the two maps enables only the matching
        // block.
        if (configuration.configurationMapList.get("tracking") != null) {

            injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();

            injector.bind(ModuleTagManagerConfig.class).to(moduleTagManagerConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
        }

        if (configuration.configurationMap.get("advertisement") != null) {
            injector.bind(ModuleAdvertisingConfig.class).to(moduleAdvertisingConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
        }

        // These two analytics modules are bound in every case, unlike the tracking and advertising
        // modules above.
        injector.bind(IModule.class).to(VideoPluginSelector.getMediaTrackingPluginModule()).asSingleton();
        injector.bind(IModule.class).to(ModuleMediaAnalyticsAkamai.class).asSingleton();
    }

    /**
     * Returns a config built with its no-argument constructor and no launch-specific values.
     */
    private ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig() {
        return new ModuleEmbeddedEntitlementConfig();
    }
}
