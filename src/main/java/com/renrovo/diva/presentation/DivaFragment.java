/*
 * Hosts the video player as a fragment. Its fields are filled from the fragment arguments: mode
 * flags, video data, configuration and translations. These values decide which layout, player
 * config and modules are built. onCreateView reads the arguments and prepares the settings
 * provider before delegating to the base class. inflate, moduleDivaConfig and onRegisterComponents
 * all read videoData, configuration and settings, so they rely on that step having run first. The
 * 360 flag in the video data switches the layout, the player config variant and the video module
 * together. Tracking and advertising modules are bound only when the configuration holds those
 * entries.
 */
package com.renrovo.diva.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.advertising.ModuleAdvertisingConfig;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.DivaBaseFragment;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.ViewAnimatorUtils;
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
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ModuleDiva;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.plugin360.vrlib.module.Module360;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.timeline.overlay.ModuleTimeline;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.tokenisation.token.ModuleProtectionConfig;
import com.renrovo.tokenisation.token.ModuleTokenizationFactory;
import com.renrovo.vocabulary.Vocabulary;

import renrovo.diva.android.presentation.R;

/**
 * Player fragment whose state is set once in onCreateView and then only read by the hooks that
 * build the view and the injector bindings.
 */
public class DivaFragment extends DivaBaseFragment {

    /**
     * Spoiler action names, passed unchanged to both ModuleDivaConfig variants.
     */
    private static String spoileringActionName = "timeline.spoiler";
    private static String spoileringChaptersActionName = "chapters.spoiler";

    /**
     * Deserialized from the arguments; its is360 flag picks the layout in inflate, the config
     * variant in moduleDivaConfig and the video module in onRegisterComponents.
     */
    private VideoData videoData;
    private ISettingsProvider settings;
    private CustomSettings customSettings;
    private VideoDataSettings videoDataSettings;
    /**
     * Mode flags read with Bundle.getBoolean, so an absent key yields false; the 360 config
     * variant overrides modal and multicam.
     */
    private boolean multicam;
    private boolean tablet;
    private boolean fullMode;
    private boolean modal;
    /**
     * Deserialized from the arguments; its configurationMapList and configurationMap decide
     * whether the tracking and advertising modules are bound.
     */
    private Configuration configuration;
    private String entitlementAuthToken = "";

    /**
     * Maps an (animation name, location) pair to an in/out animation pair, with fade in/out as the
     * default. The strings must match those used in moduleTimelineConfig. For example, the
     * timeline overlay asks for "scroll" at "BottomBar" and gets scrollBottomIn/scrollBottomOut,
     * while the settings panel's "scroll" at "BottomRight" also resolves to the bottom scroll.
     */
    private IViewAnimationRegistry createAnimationRegistry() {
        final IViewAnimationRegistry registry = new AnimationRegistry();
        registry.registerDefaultAnimation(ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("scroll", "MiddleLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimation("scroll", "TopLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimation("scroll", "MiddleRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimation("scroll", "MiddleCenter", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "TopRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimation("fade", "MiddleLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "TopLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "MiddleRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "TopRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        // Location-only entries, keyed without an animation name: left locations scroll from the
        // left and right locations from the right.
        registry.registerAnimationForLocation("MiddleLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimationForLocation("TopLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimationForLocation("MiddleRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimationForLocation("TopRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        // These entries cover the locations named in the timeline config: "BottomBar",
        // "BottomRight" and "Bottom" under both "fade" and "scroll".
        registry.registerAnimation("scroll", "BottomBar", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "TopBar", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
        registry.registerAnimation("scroll", "BottomRight", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("fade", "Bottom", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("scroll", "Bottom", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        return registry;
    }

    /**
     * Layout and text view shown while an ad loads; built only when the configuration has an
     * "advertisement" entry.
     */
    private ModuleAdvertisingConfig moduleAdvertisingConfig() {
        return new ModuleAdvertisingConfig(
                R.layout.d3_loading_ad_layout,  //adsLoadingTemplateId
                R.id.d3_loading_txt             // adsLoadingTextViewId
        );
    }

    /**
     * Builds one of two player configs. Both share the failure table, which maps each DivaFailure
     * type to title, message and button string keys plus a numeric code from 5003 to 5007. The
     * layout chosen here must stay in step with inflate.
     */
    private ModuleDivaConfig moduleDivaConfig() {
        // Regular video: d3_diva layout with the subtitles view, modal and multicam as passed in,
        // and the boolean before the failure table false. The 360 branch uses the simple 360
        // layout with subtitle id 0, modal forced false, multicam forced true and that boolean
        // true.
        if (!videoData.is360) {
            return new ModuleDivaConfig(null, //uniqueHostIdentifier
                    spoileringActionName, // spoileringActionName
                    spoileringChaptersActionName, // spoileringChaptersActionName
                    R.layout.d3_diva,
                    R.id.subtitles,
                    VideoPluginSelector.idRenderer608(),
                    VideoPluginSelector.idRenderer708(),
                    R.id.videoView,
                    R.layout.d3_alert_layout,
                    R.layout.d3_visualcue_layout,
                    modal,
                    tablet,
                    multicam,
                    fullMode,
                    videoData,
                    configuration,
                    false,
                    new ModuleDivaConfig.DivaFailureDef[]{
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0)
                    });
        } else {
            //no subtitle resource id, no modal
            return new ModuleDivaConfig(null, //uniqueHostIdentifier
                    spoileringActionName, // spoileringActionName
                    spoileringChaptersActionName, // spoileringChaptersActionName
                    R.layout.d3_diva_simple360,
                    0,
                    VideoPluginSelector.idRenderer608(),
                    VideoPluginSelector.idRenderer708(),
                    R.id.videoView,
                    R.layout.d3_alert_layout,
                    R.layout.d3_visualcue_layout,
                    false,
                    tablet,
                    true,
                    fullMode,
                    videoData,
                    configuration,
                    true,
                    new ModuleDivaConfig.DivaFailureDef[]{
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0)
                    });
        }
    }

    /**
     * Entitlement config with no arguments.
     */
    private ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig() {
        return new ModuleEmbeddedEntitlementConfig();
    }

    /**
     * Points the tag manager at the raw tracking_configuration resource; built only when a
     * "tracking" entry exists.
     */
    private ModuleTagManagerConfig moduleTagManagerConfig() {
        return new ModuleTagManagerConfig(
                R.raw.tracking_configuration
        );
    }

    /**
     * Timeline config: layouts, action names, and overlay location/animation pairs that must exist
     * in createAnimationRegistry. 0 is passed wherever no resource id is supplied. Seek buttons,
     * the DVR button, go-to-live animation and extra background are all switched off.
     */
    private ModuleTimelineConfig moduleTimelineConfig() {
        return new ModuleTimelineConfig(
                0,                  // sectionDetailDurationThumbnailTextId
                0,                   // scrubberToastTemplateId
                false,                 // seekButtonsEnabled
                false,            // hasDvrButtonNear
                false,            // goToLiveOnScrubberAnimationEnabled
                false,               // extraBackgroundEnabled
                R.layout.d3_timeline_controller_smartphone, // timelineLayoutResourceId
                "timeline.main", // timelineActionName
                "timeline.overlay.main", // timelineOverlayActionName
                "BottomBar", // timelineOverlayActionLocation
                "scroll", // timelineOverlayActionAnimationName
                0, //durationThumbnailTextId
                "timeline.thumbnails", // currentSectionDetailActionName (o thumbnailScrubberSectionActionName)
                "timeline.overlay.thumbnails", // currentSectionDetailActionOverlayName (o thumbnailScrubberOverlayActionName)
                "Bottom", // currentSectionDetailOverlayLocation (o thumbnailScrubberOverlayActionLocation)
                "fade", // currentSectionDetailOverlayAnimationName (o thumbnailScrubberOverlayAnimationName)
                0, // multicamThumbnailScrubberLayoutId
                "timeline.multicam",    // multicamActionName
                "timeline.multicam360", // multicam360ActionName
                "timeline.overlay.multicam", // multicamOverlayActionName
                "Bottom", // multicamOverlayLocation
                "scroll", // multicamOverlayAnimationName
                R.layout.d3_settings_panel_layout, // settingsPanelLayoutId
                "timeline.settings.panel", // settingsPanelActionName
                "timeline.overlay.settings.panel", // settingsPanelOverlayActionName
                "BottomRight", // settingsPanelOverlayActionLocation
                "scroll", // settingsPanelOverlayAnimationName
                0,
                0,
                null,
                0,
                0
        );
    }

    /**
     * Needs videoData already set. Creates the settings provider on the host activity and pulls
     * CustomSettings, filling slots CS1 to CS10 from the arguments. It then pulls
     * VideoDataSettings to record the current video id, and pushes both objects back to the
     * provider. onRegisterComponents later binds this same provider.
     */
    private void prepareSettings() {

        settings = new SettingsProvider(getActivity());
        settings.dump();

        customSettings = settings.pull(CustomSettings.class);
        // Bundle.getString returns null for an absent key, so each missing slot is stored as null
        // rather than keeping the pulled value.
        customSettings.CS1 = getArguments().getString(ExtraKeys.EXTRA_CS1);
        customSettings.CS2 = getArguments().getString(ExtraKeys.EXTRA_CS2);
        customSettings.CS3 = getArguments().getString(ExtraKeys.EXTRA_CS3);
        customSettings.CS4 = getArguments().getString(ExtraKeys.EXTRA_CS4);
        customSettings.CS5 = getArguments().getString(ExtraKeys.EXTRA_CS5);
        customSettings.CS6 = getArguments().getString(ExtraKeys.EXTRA_CS6);
        customSettings.CS7 = getArguments().getString(ExtraKeys.EXTRA_CS7);
        customSettings.CS8 = getArguments().getString(ExtraKeys.EXTRA_CS8);
        customSettings.CS9 = getArguments().getString(ExtraKeys.EXTRA_CS9);
        customSettings.CS10 = getArguments().getString(ExtraKeys.EXTRA_CS10);

        videoDataSettings = settings.pull(VideoDataSettings.class);
        // Ties the stored video settings to the video being opened.
        videoDataSettings.videoId = videoData.videoid;

        settings.push(videoDataSettings);
        settings.push(customSettings);
    }

    /**
     * Chooses the same layout as the matching moduleDivaConfig branch; relies on videoData having
     * been read in onCreateView.
     */
    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container) {
        if (videoData.is360)
            return inflater.inflate(R.layout.d3_diva_simple360, container);
        else
            return inflater.inflate(R.layout.d3_diva, container);
    }

    /**
     * Every field is read from the arguments before super.onCreateView, because the base view
     * creation path and later hooks read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        multicam = getArguments().getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM);
        modal = getArguments().getBoolean(ExtraKeys.EXTRA_MODE_MODAL);
        tablet = getArguments().getBoolean(ExtraKeys.EXTRA_MODE_TABLET);
        fullMode = getArguments().getBoolean(ExtraKeys.EXTRA_FULL_MODE);
        videoData = (VideoData) getArguments().getSerializable(ExtraKeys.EXTRA_VIDEODATA);
        entitlementAuthToken = getArguments().getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
        configuration = (Configuration) getArguments().getSerializable(ExtraKeys.EXTRA_CONFIGURATION);
        // vocabularyStringXml and vocabulary are inherited fields; the translations arrive as a
        // serializable String.
        vocabularyStringXml = (String) getArguments().getSerializable(ExtraKeys.EXTRA_TRANSLATIONS);
        vocabulary = new Vocabulary();

        // Must follow the videoData read, since prepareSettings copies its videoid.
        prepareSettings();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Binds config objects before the module classes that use them. IModule and
     * IConfiguratorInterpreter are bound many times, one implementation per call, so the set of
     * modules depends on the branches below.
     */
    @Override
    protected void onRegisterComponents(IInjector injector) {

        // moduleDivaConfig is evaluated here and captures the flags, videoData and configuration
        // read in onCreateView.
        injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();
        // The same provider filled by prepareSettings, bound as a singleton.
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        injector.bind(IViewAnimationRegistry.class).to(createAnimationRegistry()).asSingleton();
        injector.bind(ImageResolver.class).to(new ImageResolver(getActivity())).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterCore.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterColors.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterStreamingProtection.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();

        // Inherited call, made with the configuration after the interpreters are bound and before
        // the protection and tokenization bindings.
        registerSettings(configuration);

        injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTokenizationFactory.class).asSingleton();
        // The video playback module comes from VideoPluginSelector for regular video; 360 content
        // uses Module360 instead.
        if (!videoData.is360) {
            injector.bind(IModule.class).to(VideoPluginSelector.getVideoPluginModule()).asSingleton();
        } else {
            injector.bind(IModule.class).to(Module360.class).asSingleton();
        }

        injector.bind(ModuleTimelineConfig.class).to(moduleTimelineConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();
        // Tracking is looked up in configurationMapList, not configurationMap. When present, it
        // binds the tag manager config and module and the ModuleComscore module; otherwise none of
        // the three is bound.
        if (configuration.configurationMapList.get("tracking") != null) {
            injector.bind(ModuleTagManagerConfig.class).to(moduleTagManagerConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
            injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
        }
        injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();

        // Advertising is looked up in configurationMap. The ad config and ModuleGoogleIMA are
        // bound only when that entry is non-null.
        if (configuration.configurationMap.get("advertisement") != null) {
            injector.bind(ModuleAdvertisingConfig.class).to(moduleAdvertisingConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
        }

        // These two analytics modules are bound in every case, after all conditional modules.
        injector.bind(IModule.class).to(ModuleMediaAnalyticsAkamai.class).asSingleton();
        injector.bind(IModule.class).to(VideoPluginSelector.getMediaTrackingPluginModule()).asSingleton();
    }
}
