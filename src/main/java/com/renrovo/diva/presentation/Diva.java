/*
 * An Android activity that plays one video and assembles its overlay modules from launch flags and
 * a configuration object. onCreate reads the mode flags, video id, token and configuration from
 * the launching intent, sets a layout, and calls prepareSettings before the base class's onCreate.
 * onRegisterComponents then binds a config object and a module class into the injector for each
 * feature, choosing features by the tablet, modal, 360 and full-mode flags and by which keys the
 * configuration holds. The inner ICommand classes take items from overlays and build intents that
 * open ModalDiva, Diva360, MulticamActivity or this activity again, copying the CS1 to CS10
 * extras, configuration, translations and token forward.
 */
package com.renrovo.diva.presentation;

import android.content.Intent;
import android.os.Bundle;

import com.renrovo.advertising.ModuleAdvertisingConfig;
import com.renrovo.alert.Alerts;
import com.renrovo.alert.ModuleAlert;
import com.renrovo.alert.ModuleAlertConfig;
import com.renrovo.chapter.overlay.ModuleChapters;
import com.renrovo.chapter.overlay.ModuleChaptersConfig;
import com.renrovo.chromecast.ModuleChromecast;
import com.renrovo.chromecast.ModuleChromecastConfig;
import com.renrovo.commons.binding.interfaces.ICommand;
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
import com.renrovo.overlay.html.ModuleHtml;
import com.renrovo.overlay.html.ModuleHtmlConfig;
import com.renrovo.overlay.html.external.ExternalHtmlSettings;
import com.renrovo.overlay.html.external.ModuleExternalHtml;
import com.renrovo.overlay.html.external.ModuleExternalHtmlConfig;
import com.renrovo.overlay.menu.ModuleMenu;
import com.renrovo.overlay.menu.ModuleMenuConfig;
import com.renrovo.overlays.data.HtmlCommand;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAlerts;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ModuleDiva;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.playbyplay.overlay.ModulePlayByPlay;
import com.renrovo.playbyplay.overlay.ModulePlayByPlayConfig;
import com.renrovo.plugin360.vrlib.module.Module360;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.settings.VideolistSettings;
import com.renrovo.social.overlay.ModuleSocial;
import com.renrovo.social.overlay.ModuleSocialConfig;
import com.renrovo.timeline.models.MulticamMarker;
import com.renrovo.timeline.models.TimelineTapBarEntry;
import com.renrovo.timeline.overlay.ModuleTimeline;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.title.ModuleTitle;
import com.renrovo.title.ModuleTitleConfig;
import com.renrovo.tokenisation.token.ModuleProtectionConfig;
import com.renrovo.tokenisation.token.ModuleTokenizationFactory;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Video360;
import com.renrovo.videolist.overlay.ModuleVideoList;
import com.renrovo.videolist.overlay.ModuleVideoListConfig;
import com.renrovo.wizard.ModuleWizard;
import com.renrovo.wizard.ModuleWizardConfig;

import renrovo.diva.android.presentation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The mode flags tablet, modal, multicam, isVideo360 and fullMode belong to DivaBaseActivity;
 * onCreate overwrites them from the extras, and every config builder below reads them, so the
 * builders give the right result only after onCreate has run.
 */
public class Diva extends DivaBaseActivity {
    /**
     * Taken from the launch extras with null turned into an empty string, then put into every
     * intent this activity starts, so the next screen keeps the same entitlement session.
     */
    private String entitlementAuthToken = "";
    /**
     * Set in onCreate from the extras before prepareSettings runs, because prepareSettings copies
     * it into VideoDataSettings.
     */
    private String videoId = "";
    /**
     * Filled by createActionMetadata from the settings provider; its size sets how many
     * leftmenu.videolist.N menu keys get a priority and an icon.
     */
    private List<VideolistSettings> videolistSettings;
    private List<ExternalHtmlSettings> externalHtmlSettings;
    /**
     * VIDEOS_360, VIDEOS_360_LIVE, MODAL and SWITCH are compared with equalsIgnoreCase against
     * video list behaviours, so "Modal" and "modal" both match.
     */
    private static String VIDEOS_360 = "videos360";
    private static String VIDEOS_360_LIVE = "videos360live";
    private static String MODAL = "modal";
    private static String SWITCH = "switch";
    private CustomSettings customSettings;
    /**
     * Created by prepareSettings and null before it; createActionMetadata and the
     * ISettingsProvider binding both read it.
     */
    private ISettingsProvider settings;
    private VideoDataSettings videoDataSettings;
    private String originalVideoDataSettingsUrl = "";
    /**
     * Both action names go unchanged into both ModuleDivaConfig variants.
     */
    private static String spoileringActionName = "timeline.spoiler";
    private static String spoileringChaptersActionName = "chapters.spoiler";
    /**
     * Read from the launch extras with no null check, then used without a check in
     * onRegisterComponents and createImageResolver, so every intent that launches this activity
     * must carry it.
     */
    private Configuration configuration;

    /**
     * Builds per-menu-item metadata keyed by action name, mainly priorities and, on phones, icon
     * drawables. The keys it writes, such as leftmenu.videolist.0, are the same names the menu,
     * video list, external HTML, social and play-by-play configs use.
     */
    private IActionMetadataRegistry createActionMetadata() {
        IActionMetadataRegistry registry = new ActionMetadataRegistry();

        // As a side effect this stores both lists in fields, so they reflect the settings at the
        // time the registry is built, which is after registerSettings in onRegisterComponents.
        videolistSettings = settings.pullList(VideolistSettings.class);
        externalHtmlSettings = settings.pullList(ExternalHtmlSettings.class);

        // Any action with no explicit MenuPriority falls back to 99.
        registry.putDefault("MenuPriority", 99);

        // Priority falls by one for each list: three video lists give leftmenu.videolist.0 = 40,
        // .1 = 39 and .2 = 38.
        for (int i = 0; i < videolistSettings.size(); i++) {
            registry.put("leftmenu.videolist." + i, "MenuPriority", 40 - i);
        }
        // Same scheme with a base that depends on the device: on a tablet two external HTML
        // entries get 70 and 69, on a phone 90 and 89.
        int externalHtmlMenuPriority = tablet ? 70 : 90;
        for (int i = 0; i < externalHtmlSettings.size(); i++) {
            registry.put("leftmenu.externalhtml." + i, "MenuPriority", externalHtmlMenuPriority - i);
        }
        registry.put("leftmenu.social", "MenuPriority", 0);

        // Play-by-play gets 110 on a tablet and 70 on a phone, while social is fixed at 0 above.
        if(tablet)
            registry.put("leftmenu.playbyplay", "MenuPriority", 110);
        else
            registry.put("leftmenu.playbyplay", "MenuPriority", 70);

        // Icon resources are set only on phones; the tablet menu gets none from here.
        if(!tablet){
            registry.put("leftmenu.playbyplay", "MenuIconResource", R.drawable.commentary);
            for(int i = 0; i < videolistSettings.size(); i++) {
                // Each entry must have a non-null behavior because equalsIgnoreCase is called on
                // it; a behavior that matches none of the four constants leaves that entry with no
                // icon.
                if (videolistSettings.get(i).behavior.equalsIgnoreCase(MODAL))
                    registry.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.video_list_modal);
                else if(videolistSettings.get(i).behavior.equalsIgnoreCase(SWITCH))
                    registry.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.video_list_switch);
                else if(videolistSettings.get(i).behavior.equalsIgnoreCase(VIDEOS_360))
                    registry.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.icon_360_clip);
                else if(videolistSettings.get(i).behavior.equalsIgnoreCase(VIDEOS_360_LIVE))
                    registry.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.icon_360_live);
            }
        }

        return registry;
    }

    /**
     * Maps a style name plus a location name to an in and out animation. The config builders below
     * refer to these pairs, for example the title's "scroll"/"TopBar" and the wizard's
     * "fade"/"Wizard".
     */
    private IViewAnimationRegistry createAnimationRegistry() {
        IViewAnimationRegistry registry = new AnimationRegistry();

        // Fade in and fade out are the registry's default animation pair.
        registry.registerDefaultAnimation(ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        // For the scroll style, the direction follows the screen edge: left locations scroll from
        // the left, right locations from the right, and MiddleCenter from the bottom.
        registry.registerAnimation("scroll", "MiddleLeft",
                ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimation("scroll", "TopLeft",
                ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);

        registry.registerAnimation("scroll", "MiddleRight",
                ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimation("scroll", "MiddleCenter",
                ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "TopRight",
                ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        // Alert and AlertSmartphone get the same top scroll; moduleAlertConfig picks one of the
        // two names by device type.
        registry.registerAnimation("scroll", "Alert",
                ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);

        registry.registerAnimation("scroll", "AlertSmartphone",
                ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);

        // The fade style for the side locations uses plain fade in and out.
        registry.registerAnimation("fade", "MiddleLeft",
                ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "TopLeft",
                ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        registry.registerAnimation("fade", "MiddleRight",
                ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        registry.registerAnimation("fade", "TopRight",
                ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        // These entries depend on location alone, with the same scroll directions as the scroll
        // style for the same four locations.
        registry.registerAnimationForLocation("MiddleLeft",
                ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimationForLocation("TopLeft",
                ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        registry.registerAnimationForLocation("MiddleRight",
                ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        registry.registerAnimationForLocation("TopRight",
                ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);

        // BottomMulticam, Bottom, BottomBar and BottomRight are the locations the timeline configs
        // use; the full timeline puts its multicam popup at BottomMulticam.
        registry.registerAnimation("scroll", "BottomMulticam",
                ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "Bottom",
                ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);

        registry.registerAnimation("scroll", "BottomBar",
                ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        registry.registerAnimation("scroll", "TopBar",
                ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
        registry.registerAnimation("scroll", "BottomRight",
                ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);

        // Bottom also has a fade variant, which the timeline thumbnails ask for.
        registry.registerAnimation("fade", "Bottom",
                ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        // Wizard is registered only for fade, the style moduleWizardConfig asks for.
        registry.registerAnimation("fade", "Wizard",
                ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        return registry;
    }

    /**
     * The tablet and phone menus differ only in this layout; the same menu config is built for
     * both.
     */
    private int getMenuLayout() {
        return tablet ?
                R.layout.d3_menu_layout :
                R.layout.d3_menu_layout_smartphone;
    }

    /**
     * The 360 check comes first, so a 360 video gets the 360 title bar even when modal or multicam
     * is also set.
     */
    private int getTitleLayout() {
        if (isVideo360)
            return R.layout.d3_title_video_360;
        if (modal || multicam)
            return R.layout.d3_title_video_minimal; // modal and multicam modes use the minimal title bar
        return tablet ?
                R.layout.d3_title_video :
                R.layout.d3_title_video_smartphone;
    }

    /**
     * subjectBack comes from the base class and is handed to the wizard as is.
     */
    private ModuleWizardConfig moduleWizardConfig() {
        return new ModuleWizardConfig(
                R.layout.d3_wizard_layout,
                "Wizard",
                "fade",
                subjectBack
        );
    }

    /**
     * The layout comes from getTitleLayout, so title bar choice follows the same mode flags as the
     * rest of the screen.
     */
    private ModuleTitleConfig moduleTitleConfig() {
        return new ModuleTitleConfig(
                getTitleLayout(),
                "TopBar",
                "scroll"
        );
    }

    /**
     * Both branches share a layout and an OpenVideoFromAlert command; only the location differs,
     * so a tapped alert opens its video in ModalDiva on either device.
     */
    private ModuleAlertConfig moduleAlertConfig() {
        if(tablet)
            return new ModuleAlertConfig(
                R.layout.d3_overlay_alert_layout,
                "Alert",
                "scroll",
                new OpenVideoFromAlert()
            );
        else
            return new ModuleAlertConfig(
                    R.layout.d3_overlay_alert_layout,
                    "AlertSmartphone",
                    "scroll",
                    new OpenVideoFromAlert()
            );
    }

    /**
     * Built for both tablets and phones despite the name; the leftmenu.* pattern takes in every
     * leftmenu key written in createActionMetadata.
     */
    private ModuleMenuConfig moduleMenuConfigTablet() {
        ModuleMenuConfig.MenuSection leftMenu = new ModuleMenuConfig.MenuSection(
                "leftmenu",
                "TitleMenu",
                "",
                "leftmenu.*",
                getMenuLayout());

        return new ModuleMenuConfig(leftMenu);
    }

    /**
     * Returns one of three timeline setups chosen by flag order: 360 first, then tablet or full
     * mode, then the phone default.
     */
    private ModuleTimelineConfig moduleTimelineConfig() {
        // The 360 setup passes false for all four booleans and 0 for every layout except the 360
        // controller, including the settings panel.
        if(isVideo360){
            return new ModuleTimelineConfig(0,0,
                    false,
                    false,
                    false,
                    false,
                    R.layout.d3_timeline_controller_360,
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
                    0,
                    "timeline.settings.panel",
                    "timeline.overlay.settings.panel",
                    "BottomRight",
                    "scroll",
                    0,
                    0,
                    null,
                    0,
                    0
            );
        }
        // Only this variant sets drawables, the four booleans to true, the thumbnails and multicam
        // layouts, and an OpenMulticamCommand, so timeline entries can open a multicam view only
        // on tablets or in full mode.
        if(tablet || fullMode) {
            return new ModuleTimelineConfig(
                    R.drawable.tl_drag_element_big,
                    R.drawable.tapped_zone,
                    true,
                    true,
                    true,
                    true,
                    R.layout.d3_timeline_controller,
                    "timeline.main",
                    "timeline.overlay.main",
                    "BottomBar",
                    "scroll",
                    R.layout.d3_thumbnails_layout,
                    "timeline.thumbnails",
                    "timeline.overlay.thumbnails",
                    "Bottom",
                    "fade",
                    R.layout.d3_multicam_popup,
                    "timeline.multicam",
                    "timeline.multicam360",
                    "timeline.overlay.multicam",
                    "BottomMulticam",
                    "scroll",
                    R.layout.d3_settings_panel_layout,
                    "timeline.settings.panel",
                    "timeline.overlay.settings.panel",
                    "BottomRight",
                    "scroll",
                    R.layout.d3_ticks_number,
                    0,
                    new OpenMulticamCommand(),
                    R.drawable.tooltip_multicam,
                    R.drawable.tooltip_multicam_360);
        } else {
            // The phone setup differs from the 360 one only in its controller layout and in
            // keeping the settings panel layout.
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
                    0
            );
        }
    }

    /**
     * The action prefix "leftmenu.videolist." matches the keys from createActionMetadata, and
     * OpenVideoCommand handles the picked Video360 items.
     */
    private ModuleVideoListConfig moduleVideoListConfig() {
        return new ModuleVideoListConfig(
            R.layout.d3_tdmf_layout,
            originalVideoDataSettingsUrl,
                "video_thumbnail_mini",
                "xhdpi",
            "leftmenu.videolist.",
            "TopRight",
            "scroll",
            new OpenVideoCommand()
        );
    }

    /**
     * The same OpenMulticamCommand type as the full timeline, so play-by-play items open
     * MulticamActivity too.
     */
    private ModulePlayByPlayConfig modulePlayByPlayConfig() {
        return new ModulePlayByPlayConfig(
                R.layout.d3_playbyplay_layout,
                tablet,
                "leftmenu.playbyplay",
                "TopRight",
                "",
                new OpenMulticamCommand()
                );
    }

    /**
     * Bound only when tablet or full mode is on, modal is off, and the configuration has a
     * "chapters" entry.
     */
    private ModuleChaptersConfig moduleChaptersConfig() {
        return new ModuleChaptersConfig(
                "chapters_collection",
                R.layout.d3_chapters_layout,
                "TimelineChapters",
                ""
        );
    }

    /**
     * The location and style names given here, such as "chromecast" and "chromecastMode", have no
     * entry in createAnimationRegistry.
     */
    private ModuleChromecastConfig moduleChromecastConfig() {
        return new ModuleChromecastConfig(
                R.id.media_route_button,
                R.layout.d3_chromecast_button,
                R.layout.d3_chromecast_mode_layout,
                "chromecast",
                "fade",
                "chromecastMode",
                "scroll"
        );
    }

    /**
     * Points the tag manager at a raw resource bundled with the app; it is bound only when the
     * configuration lists tracking.
     */
    private ModuleTagManagerConfig moduleTagManagerConfig() {
        return new ModuleTagManagerConfig(
                R.raw.tracking_configuration
        );
    }

    /**
     * The prefix matches the leftmenu.externalhtml.N keys that createActionMetadata numbers from
     * the external HTML settings.
     */
    private ModuleExternalHtmlConfig moduleExternalHtmlConfig() {
        return new ModuleExternalHtmlConfig(
                R.layout.d3_external_html_layout,
                "leftmenu.externalhtml.");
    }

    /**
     * Each list holds one fully qualified activity class name and goes into the config with the
     * layout, the leftmenu.social key and the TopRightWrap location.
     */
    private ModuleSocialConfig moduleSocialConfig() {
        List<String> invalidTwitterClass = Arrays.asList("com.twitter.android.composer.ComposerActivity");
        List<String> invalidFacebookClass = Arrays.asList("com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        return new ModuleSocialConfig(
                R.layout.d3_social_layout,
                "leftmenu.social",
                "TopRightWrap",
                "",
                invalidTwitterClass,
                invalidFacebookClass
        );
    }

    /**
     * Links from the HTML overlay reach OpenVideoLinkCommand, which passes the overlay's own modal
     * flag on.
     */
    private ModuleHtmlConfig moduleHtmlConfig() {
        return new ModuleHtmlConfig(
                R.layout.d3_html_layout,
                new OpenVideoLinkCommand()
        );
    }

    /**
     * Hands the ad module a loading layout and the id of a text view inside it.
     */
    private ModuleAdvertisingConfig moduleAdvertisingConfig() {
        return new ModuleAdvertisingConfig (
                R.layout.d3_loading_ad_layout,
                R.id.d3_loading_txt
        );
    }

    private ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig() {
        return new ModuleEmbeddedEntitlementConfig();
    }

    /**
     * Builds the core player config, called once from onRegisterComponents. The two branches
     * differ only in the layout, in the subtitles view id (0 for 360), in passing modal or a fixed
     * false, and in the boolean after the configuration; the failure table maps the same five
     * failure classes to the same string keys and codes in both.
     */
    private ModuleDivaConfig moduleDivaConfig() {

        // A new Subject on each call; since the config is bound as a singleton, the core module
        // sees this one instance.
        Subject<Boolean> seekModeIsBlocked = new Subject<>();
        if(!isVideo360)

            return new ModuleDivaConfig(
                    seekModeIsBlocked,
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
                    null, configuration, false,
                    new ModuleDivaConfig.DivaFailureDef[]{
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0)
                    });
        else
            return new ModuleDivaConfig(
                    seekModeIsBlocked,
                    spoileringActionName,
                    spoileringChaptersActionName,
                    R.layout.d3_diva_simple360,
                    0,
                    VideoPluginSelector.idRenderer608(),
                    VideoPluginSelector.idRenderer708(),
                    R.id.videoView,
                    R.layout.d3_alert_layout,
                    R.layout.d3_visualcue_layout,
                    false,
                    tablet,
                    false,
                    fullMode,
                    null, configuration, true,
                    new ModuleDivaConfig.DivaFailureDef[]{
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0),
                            new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0)
                    });

    }

    /**
     * Opens MulticamActivity for an item picked from the timeline or the play-by-play list, using
     * the item's video reference, version and subtype.
     */
    private class OpenMulticamCommand implements ICommand {
        @Override
        public boolean canExecute(Object value) {
            // Only timeline tap-bar entries and play-by-play items pass this check, although
            // execute also has a branch for MulticamMarker.
            return (value instanceof TimelineTapBarEntry || value instanceof PlayByPlay);
        }

        @Override
        public void execute(Object value) {
            // The three branches do the same thing with fields from different types; the last one
            // casts without a check, so any other value type throws ClassCastException.
            if (value instanceof TimelineTapBarEntry)
                startAnotherVideoFromMulticam(((TimelineTapBarEntry) value).getVideoRef(), ((TimelineTapBarEntry) value).getVideoRefVersion(), getSubType(((TimelineTapBarEntry) value).getSubtype()), true);
            else if (value instanceof PlayByPlay)
                startAnotherVideoFromMulticam(((PlayByPlay) value).getVideoRef(), ((PlayByPlay) value).getVideoRefVersion(), getSubType(((PlayByPlay) value).getSubtype()), true);
            else
                startAnotherVideoFromMulticam(((MulticamMarker) value).getVideoRef(), ((MulticamMarker) value).getVideoRefVersion(), getSubType(((MulticamMarker) value).getMulticamType()), true);
        }
    }

    /**
     * Turns a tapped alert into a modal playback of the alert's video.
     */
    private class OpenVideoFromAlert implements ICommand {

        public boolean canExecute(Object value) {
            return value instanceof Alerts;
        }

        public void execute(Object value) {
            // Repeats the type check so that calling execute directly with another type does
            // nothing.
            if (!(value instanceof Alerts))
                return;

            startAnotherVideoFromAlert((Alerts) value);
        }
    }

    /**
     * Opens the video named by an HTML overlay command; the command decides modal or in-place
     * playback and the start position.
     */
    private class OpenVideoLinkCommand implements ICommand {
        @Override
        public boolean canExecute(Object value) {
            return value instanceof HtmlCommand;
        }

        @Override
        public void execute(Object value) {
            if (!(value instanceof HtmlCommand))
                return;
            // Passes a null Video360, so a modal link always goes to ModalDiva and never to
            // Diva360.
            startAnotherVideoFromUrl(((HtmlCommand) value).videoId, ((HtmlCommand) value).modalMode, ((HtmlCommand) value).videoLinkPosition, null);
        }
    }

    /**
     * Opens a video picked from the video list; the item's behaviour decides whether it replaces
     * the current video or opens on top.
     */
    private class OpenVideoCommand implements ICommand {
        /**
         * Overwritten on every execute, so nothing carries over from one call to the next.
         */
        private boolean popup = false;

        @Override
        public boolean canExecute(Object value) {
            return value instanceof Video360;
        }

        @Override
        public void execute(Object value) {
            if (!(value instanceof Video360))
                return;

            // Example: behaviour "videos360live" sets popup true and later opens Diva360; "switch"
            // or any unmatched value sets it false and reloads this activity with the new id.
            if (((Video360) value).getBehaviour().equalsIgnoreCase(MODAL) || ((Video360) value).getBehaviour().equalsIgnoreCase(VIDEOS_360) || ((Video360) value).getBehaviour().equalsIgnoreCase(VIDEOS_360_LIVE))
                popup = true;
            else
                popup = false;

            // The list item's id becomes the video id, and the start position is an empty string.
            startAnotherVideoFromUrl(((Video360) value).getId(), popup, "", (Video360) value);
        }
    }

    /**
     * Builds and starts the intent for another video. In place, it reuses this activity's own
     * intent; as a popup, it builds a new intent to Diva360 or ModalDiva and copies the forwarded
     * extras by hand. The id, deep-link values and token are set last in both cases.
     */
    private void startAnotherVideoFromUrl(String id, boolean modalMode, String videoLinkPosition, Video360 vd) {

        Intent intent;
        // In-place path: copying getIntent keeps every current extra, including configuration, CS
        // values and mode flags, and only the entries set below are replaced.
        if (!modalMode) {
            intent = new Intent(getIntent());
            // CLEAR_TOP replaces the current screen and does not stack a second player on top of
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(ExtraKeys.EXTRA_MODE_MODAL, false);
        } else {
            // getExtras may return null; this path then dereferences it, so it needs an activity
            // started with extras.
            Bundle extras = getIntent().getExtras();
            // links from HTML overlays carry no video and always open modally
            if (vd != null && (vd.getBehaviour().equalsIgnoreCase(VIDEOS_360) || vd.getBehaviour().equalsIgnoreCase(VIDEOS_360_LIVE))) {
                // A 360 behaviour opens Diva360 with a Video built from the list item and the
                // item's source list path, and marks it non-modal even though it is reached
                // through the popup path.
                intent = new Intent(this, Diva360.class);
                intent.putExtra(ExtraKeys.EXTRA_MODE_VIDEO360, true);
                Video video = new Video(vd.getTitle(), vd.getImageUrl(), vd.getVideoUrl(), vd.getId(), vd.getLabel());
                intent.putExtra(ExtraKeys.EXTRA_VIDEO360_FIRST, video);
                intent.putExtra(ExtraKeys.EXTRA_MODE_MODAL, false);
                intent.putExtra(ExtraKeys.EXTRA_VIDEOLIST_360, vd.getOriginalVideoListPath());
            } else {
                // Every other popup, including HTML links with a null vd, opens ModalDiva flagged
                // modal.
                intent = new Intent(this, ModalDiva.class);
                intent.putExtra(ExtraKeys.EXTRA_MODE_MODAL, true);
            }
            // PREVIOUS_IS_TOP keeps this activity underneath, so closing the popup returns here.
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            // Bundle.getString returns null for a missing key, so a CS value absent from this
            // launch is forwarded as null.
            intent.putExtra(ExtraKeys.EXTRA_CS1, extras.getString(ExtraKeys.EXTRA_CS1));
            intent.putExtra(ExtraKeys.EXTRA_CS2, extras.getString(ExtraKeys.EXTRA_CS2));
            intent.putExtra(ExtraKeys.EXTRA_CS3, extras.getString(ExtraKeys.EXTRA_CS3));
            intent.putExtra(ExtraKeys.EXTRA_CS4, extras.getString(ExtraKeys.EXTRA_CS4));
            intent.putExtra(ExtraKeys.EXTRA_CS5, extras.getString(ExtraKeys.EXTRA_CS5));
            intent.putExtra(ExtraKeys.EXTRA_CS6, extras.getString(ExtraKeys.EXTRA_CS6));
            intent.putExtra(ExtraKeys.EXTRA_CS7, extras.getString(ExtraKeys.EXTRA_CS7));
            intent.putExtra(ExtraKeys.EXTRA_CS8, extras.getString(ExtraKeys.EXTRA_CS8));
            intent.putExtra(ExtraKeys.EXTRA_CS9, extras.getString(ExtraKeys.EXTRA_CS9));
            intent.putExtra(ExtraKeys.EXTRA_CS10, extras.getString(ExtraKeys.EXTRA_CS10));
            // Configuration, translations, full mode and tablet flag go forward so the new screen
            // can build its modules without reloading them.
            intent.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);
            intent.putExtra(ExtraKeys.EXTRA_TRANSLATIONS, vocabulary.getWordsXml());
            intent.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
            intent.putExtra(ExtraKeys.EXTRA_MODE_TABLET, tablet);
        }
        // These extras are written on both paths, so they override anything copied from the
        // current intent.
        intent.putExtra(ExtraKeys.EXTRA_VIDEOID, id);
        intent.putExtra(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false);
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, -1);
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, videoLinkPosition);
        intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementAuthToken);

        // modalMode is passed on to the base class's startAnotherDiva together with the intent.
        startAnotherDiva(intent, modalMode);
    }

    /**
     * Loads the settings provider, overlays the launch's CS values on the custom settings and
     * stores the current video id. It needs videoId set, so onCreate calls it after reading the
     * extras.
     */
    private void prepareSettings() {
        settings = new SettingsProvider(this);
        settings.dump();

        // Pull, modify and push: changes to the pulled object count only once push is called.
        customSettings = settings.pull(CustomSettings.class);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each CSn is overwritten even when its extra is missing, in which case getString
            // yields null and replaces whatever the settings held.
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
        settings.push(customSettings);

        // The same pull, edit and push pattern writes the video id from onCreate into the video
        // data settings.
        videoDataSettings = settings.pull(VideoDataSettings.class);
        videoDataSettings.videoId = videoId;
        settings.push(videoDataSettings);
    }

    /**
     * Always opens ModalDiva on top of this activity, for the video named in the alert body;
     * alert.Body must be non-null and this launch's extras must exist, as both are dereferenced.
     */
    private void startAnotherVideoFromAlert(Alerts alert) {
        Intent intent = new Intent(this, ModalDiva.class);
        Bundle extras = getIntent().getExtras();

        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.putExtra(ExtraKeys.EXTRA_MODE_MODAL, true);
        intent.putExtra(ExtraKeys.EXTRA_VIDEOID, alert.Body.VideoId);
        intent.putExtra(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false);

        // A start position is sent only when SeekTime has text, and it is upper-cased first;
        // otherwise no absolute deep-link extra is set.
        if (alert.Body.SeekTime != null && !alert.Body.SeekTime.equals(""))
            intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, alert.Body.SeekTime.toUpperCase());
        intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementAuthToken);

        // The ten CS values, full mode, configuration and translations are copied so the modal
        // player has the same context.
        intent.putExtra(ExtraKeys.EXTRA_CS1, extras.getString(ExtraKeys.EXTRA_CS1));
        intent.putExtra(ExtraKeys.EXTRA_CS2, extras.getString(ExtraKeys.EXTRA_CS2));
        intent.putExtra(ExtraKeys.EXTRA_CS3, extras.getString(ExtraKeys.EXTRA_CS3));
        intent.putExtra(ExtraKeys.EXTRA_CS4, extras.getString(ExtraKeys.EXTRA_CS4));
        intent.putExtra(ExtraKeys.EXTRA_CS5, extras.getString(ExtraKeys.EXTRA_CS5));
        intent.putExtra(ExtraKeys.EXTRA_CS6, extras.getString(ExtraKeys.EXTRA_CS6));
        intent.putExtra(ExtraKeys.EXTRA_CS7, extras.getString(ExtraKeys.EXTRA_CS7));
        intent.putExtra(ExtraKeys.EXTRA_CS8, extras.getString(ExtraKeys.EXTRA_CS8));
        intent.putExtra(ExtraKeys.EXTRA_CS9, extras.getString(ExtraKeys.EXTRA_CS9));
        intent.putExtra(ExtraKeys.EXTRA_CS10, extras.getString(ExtraKeys.EXTRA_CS10));
        intent.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
        intent.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);
        intent.putExtra(ExtraKeys.EXTRA_TRANSLATIONS, vocabulary.getWordsXml());

        // Always passes true for modal, matching the modal flag set above.
        startAnotherDiva(intent, true);
    }

    /**
     * Order matters here: the extras set the mode flags, those flags choose the layout,
     * prepareSettings uses the video id, and only then does the base class's onCreate run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScreenAlwaysOn(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each flag falls back to its current field value when the extra is absent, so
            // defaults come from the base class.
            multicam = extras.getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM, multicam);
            modal = extras.getBoolean(ExtraKeys.EXTRA_MODE_MODAL, modal);
            isVideo360 = extras.getBoolean(ExtraKeys.EXTRA_MODE_VIDEO360, isVideo360);
            tablet = extras.getBoolean(ExtraKeys.EXTRA_MODE_TABLET, tablet);
            // Missing string extras become empty strings, so later code never gets null for the
            // id, token or network error message.
            videoId = (extras.getString(ExtraKeys.EXTRA_VIDEOID) == null ? "" : (extras.getString(ExtraKeys.EXTRA_VIDEOID)));
            entitlementAuthToken = (extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? "" : (extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS)));
            fullMode = extras.getBoolean(ExtraKeys.EXTRA_FULL_MODE, fullMode);
            // Defaults to false, unlike the other flags, so only a launch that sets this extra
            // counts as a first launch.
            firstLaunchOfDiva = extras.getBoolean(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false);
            // Null when the extra is missing; later code reads it without a check.
            configuration = (Configuration) extras.getSerializable(ExtraKeys.EXTRA_CONFIGURATION);
            networkErrorMessage = (extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE) == null ? "" : (extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE)));
        }

        // Full mode wins over 360 here, so a 360 launch in full mode gets the full layout, while
        // moduleDivaConfig picks the 360 layout for any 360 launch.
        if (fullMode)
            setContentView(R.layout.d3_diva);
        else if(isVideo360)
            setContentView(R.layout.d3_diva_simple360);
        else
            setContentView(R.layout.d3_diva_simple);
        // Tells the base class which view in the layout is the shade used for modal display.
        shadeForModalId = R.id.shade;

        prepareSettings();

        super.onCreate(savedInstanceState);
    }

    /**
     * Registers each feature as a config singleton plus an IModule binding. Always bound: the core
     * player, entitlement, tokenization, title and timeline. Only outside 360: the video plugin,
     * video list, both HTML overlays, play-by-play and media analytics. The rest depend on modal,
     * tablet, full mode and configuration keys.
     */
    @Override
    protected void onRegisterComponents(IInjector injector) {
        // Calls moduleDivaConfig once, so the Subject it creates is the single instance the core
        // module gets.
        injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();

        // Binds the provider built in prepareSettings, so modules read the same settings that were
        // just changed.
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();

        injector.bind(ImageResolver.class).to(createImageResolver()).asSingleton();

        injector.bind(IViewAnimationRegistry.class).to(createAnimationRegistry()).asSingleton();

        // Several interpreters are bound to one interface; the alerts interpreter is left out in
        // modal mode, where the alert module is not bound either.
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterCore.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterColors.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterStreamingProtection.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();
        if (!modal)
            injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAlerts.class).asSingleton();
        // Runs before createActionMetadata, which pulls the video list and external HTML settings
        // lists.
        registerSettings(configuration);

        // Must follow the settings work above because it fills the videolistSettings and
        // externalHtmlSettings fields.
        injector.bind(IActionMetadataRegistry.class).to(createActionMetadata()).asSingleton();

        // 360 playback uses Module360 instead of the plugin chosen by VideoPluginSelector.
        if (!isVideo360)
            injector.bind(IModule.class).to(VideoPluginSelector.getVideoPluginModule()).asSingleton();
        else {
            injector.bind(IModule.class).to(Module360.class).asSingleton();
        }

        injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();

        // Wizard, alerts and the left menu appear only in a non-modal, non-360 player.
        if (!modal && !isVideo360) {
            injector.bind(ModuleWizardConfig.class).to(moduleWizardConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleWizard.class).asSingleton();

            injector.bind(ModuleAlertConfig.class).to(moduleAlertConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleAlert.class).asSingleton();

            injector.bind(ModuleMenuConfig.class).to(moduleMenuConfigTablet()).asSingleton();
            injector.bind(IModule.class).to(ModuleMenu.class).asSingleton();
        }

        injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTokenizationFactory.class).asSingleton();

        // The video list and external HTML modules are bound in modal players too; only 360
        // excludes them.
        if (!isVideo360){
            injector.bind(ModuleVideoListConfig.class).to(moduleVideoListConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleVideoList.class).asSingleton();

            injector.bind(ModuleExternalHtmlConfig.class).to(moduleExternalHtmlConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleExternalHtml.class).asSingleton();
        }

        // Social sharing requires both a tablet and a non-modal player.
        if(tablet && !modal) {
            injector.bind(ModuleSocialConfig.class).to(moduleSocialConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleSocial.class).asSingleton();
        }
        if (!isVideo360) {
            injector.bind(ModuleHtmlConfig.class).to(moduleHtmlConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleHtml.class).asSingleton();

            injector.bind(ModulePlayByPlayConfig.class).to(modulePlayByPlayConfig()).asSingleton();
            injector.bind(IModule.class).to(ModulePlayByPlay.class).asSingleton();
        }

        // Example: a phone in full mode, not modal, with a "chapters" entry gets chapters; the
        // same phone without full mode does not.
        if (((tablet || fullMode) && !modal) && configuration.configurationMap.get("chapters") != null) {
            injector.bind(ModuleChaptersConfig.class).to(moduleChaptersConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleChapters.class).asSingleton();
        }

        injector.bind(ModuleTitleConfig.class).to(moduleTitleConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTitle.class).asSingleton();

        injector.bind(ModuleTimelineConfig.class).to(moduleTimelineConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();

        // Tracking is looked up in configurationMapList, not configurationMap, and one entry turns
        // on both the Comscore and tag manager modules.
        if(configuration.configurationMapList.get("tracking") != null) {
            injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
            injector.bind(ModuleTagManagerConfig.class).to(moduleTagManagerConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
        }

        // An "advertisement" entry alone turns on the IMA module with its loading layout.
        if(configuration.configurationMap.get("advertisement") != null) {
            injector.bind(ModuleAdvertisingConfig.class).to(moduleAdvertisingConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
        }

        // Media tracking and Akamai analytics are left out for 360 playback.
        if (!isVideo360) {
            injector.bind(IModule.class).to(VideoPluginSelector.getMediaTrackingPluginModule()).asSingleton();
            injector.bind(IModule.class).to(ModuleMediaAnalyticsAkamai.class).asSingleton();
        }

        // Cast support needs a "chromecast" entry and a non-modal player.
        if((configuration.configurationMap.get("chromecast") != null) && !modal) {
            injector.bind(ModuleChromecastConfig.class).to(moduleChromecastConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleChromecast.class).asSingleton();
        }
    }

    /**
     * Fills the image resolver's two lookup tables: custom play-by-play images from the
     * configuration, then fixed names mapped to bundled resources. It reads configuration without
     * a check, so configuration must be set.
     */
    private ImageResolver createImageResolver() {
        ImageResolver resolver = new ImageResolver(this);
        Map<String, Integer> images = resolver.getImages();
        // imagesNew is used as a raw Map, so entries of any value type from the configuration go
        // in unchecked.
        Map imagesNew = resolver.getImagesNew();

        // default placeholder image
        resolver.setPlaceholder(R.drawable.comment_small);
        // Entries under "custompbp" are copied into imagesNew as they are; nothing happens when
        // the key is absent.
        Map<String, ?> custompbp = configuration.configurationMap.get("custompbp");
        if (custompbp != null) {
            for (Map.Entry<String, ?> entry : custompbp.entrySet())
                imagesNew.put(entry.getKey(), entry.getValue());
        }

        // These four names map to a layout and two view ids, not drawables, so the table mixes
        // resource kinds and each reader must know which it gets.
        images.put("ticktall_mini", R.layout.d3_ticks_number);
        images.put("tickshort_mini", R.drawable.small_tick);
        images.put("textTickTall", R.id.txtGame);
        images.put("tickTallResourceId", R.id.tick_tall_image);

        // The big set pairs event names with large drawables; each event also has a _mini entry
        // below using the small variants.
        images.put("yellowcard_big", R.drawable.yc_big);
        images.put("redcard_big", R.drawable.rc_big);
        images.put("goal_big", R.drawable.goa_big);
        images.put("owngoal_big", R.drawable.ogo_big);
        images.put("penaltygoal_big", R.drawable.png_big);

        images.put("phasepenaltypenaltygoal_big", R.drawable.ppg_big);
        images.put("phasepenaltypenaltywrong_big", R.drawable.ppw_big);
        images.put("substitution_big", R.drawable.sb_big);

        // Many events share two icons: suspension, pause and every phase end use phase_end_big,
        // while resume and every phase start use phase_start_big.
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

        // com_mini maps to the general drawable and has no _big counterpart here.
        images.put("com_mini", R.drawable.general);

        images.put("yellowcard_mini", R.drawable.yc_small);
        images.put("redcard_mini", R.drawable.rc_small);
        images.put("goal_mini", R.drawable.goa_small);
        images.put("owngoal_mini", R.drawable.ogo_small);
        images.put("penaltygoal_mini", R.drawable.png_small);

        images.put("phasepenaltypenaltygoal_mini", R.drawable.ppg_small);
        images.put("phasepenaltypenaltywrong_mini", R.drawable.ppw_small);
        images.put("substitution_mini", R.drawable.sb_small);

        // The mini set repeats the same sharing: every stop-type event uses phase_end_small and
        // every start-type event phase_start_small.
        images.put("suspension_mini", R.drawable.phase_end_small);
        images.put("pause_mini", R.drawable.phase_end_small);
        images.put("resume_mini", R.drawable.phase_start_small);

        images.put("firsthalfstart_mini", R.drawable.phase_start_small);
        images.put("firsthalfend_mini", R.drawable.phase_end_small);
        images.put("secondhalfstart_mini", R.drawable.phase_start_small);
        images.put("secondhalfend_mini", R.drawable.phase_end_small);
        images.put("firstextratimestart_mini", R.drawable.phase_start_small);
        images.put("firstextratimeend_mini", R.drawable.phase_end_small);
        images.put("secondextratimestart_mini", R.drawable.phase_start_small);
        images.put("secondextratimeend_mini", R.drawable.phase_end_small);
        images.put("penaltystart_mini", R.drawable.phase_start_small);
        images.put("penaltyend_mini", R.drawable.phase_end_small);

        return resolver;
    }

    /**
     * Starts MulticamActivity for a video reference; this class calls it only with multicamMode
     * true. This launch's extras must exist, and subType must be non-null because it is
     * lower-cased.
     */
    private void startAnotherVideoFromMulticam(String videoRef, String videoRefVersion, String subType,  boolean multicamMode) {
        Intent intent = new Intent(this, MulticamActivity.class);
        Bundle extras = getIntent().getExtras();

        // Without multicam mode the stack above this activity is cleared; with it the new activity
        // stacks on top.
        if(!multicamMode)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        else
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.putExtra(ExtraKeys.EXTRA_MODE_MULTICAM, multicamMode);
        intent.putExtra(ExtraKeys.EXTRA_VIDEOREFERENCES, videoRef);
        intent.putExtra(ExtraKeys.EXTRA_VIDEOREFERENCES_VERSION, videoRefVersion);
        // The subtype is lower-cased before sending, so "Default" and "default" arrive the same.
        intent.putExtra(ExtraKeys.EXTRA_MULTICAM_TYPE, subType.toLowerCase());
        // The supported formats are copied into a new ArrayList because putStringArrayListExtra
        // needs that type.
        intent.putStringArrayListExtra(ExtraKeys.EXTRA_VIDEO_FORMAT, new ArrayList<>(factory.getSupportVideoFormat()));
        intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementAuthToken);
        intent.putExtra(ExtraKeys.EXTRA_CS1, extras.getString(ExtraKeys.EXTRA_CS1));
        intent.putExtra(ExtraKeys.EXTRA_CS2, extras.getString(ExtraKeys.EXTRA_CS2));
        intent.putExtra(ExtraKeys.EXTRA_CS3, extras.getString(ExtraKeys.EXTRA_CS3));
        intent.putExtra(ExtraKeys.EXTRA_CS4, extras.getString(ExtraKeys.EXTRA_CS4));
        intent.putExtra(ExtraKeys.EXTRA_CS5, extras.getString(ExtraKeys.EXTRA_CS5));
        intent.putExtra(ExtraKeys.EXTRA_CS6, extras.getString(ExtraKeys.EXTRA_CS6));
        intent.putExtra(ExtraKeys.EXTRA_CS7, extras.getString(ExtraKeys.EXTRA_CS7));
        intent.putExtra(ExtraKeys.EXTRA_CS8, extras.getString(ExtraKeys.EXTRA_CS8));
        intent.putExtra(ExtraKeys.EXTRA_CS9, extras.getString(ExtraKeys.EXTRA_CS9));
        intent.putExtra(ExtraKeys.EXTRA_CS10, extras.getString(ExtraKeys.EXTRA_CS10));
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, -1);
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, "");
        // currentVd comes from the base class and is sent along so the multicam screen gets the
        // current video data.
        intent.putExtra(ExtraKeys.EXTRA_VIDEODATA, currentVd);
        intent.putExtra(ExtraKeys.EXTRA_MODE_TABLET, tablet);
        intent.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
        intent.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);
        intent.putExtra(ExtraKeys.EXTRA_TRANSLATIONS, vocabulary.getWordsXml());

        startAnotherDiva(intent, true);
    }
}
