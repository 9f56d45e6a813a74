/*
 * Sets up an Android activity that plays 360-degree video and wires its modules through a
 * dependency injector. onCreate reads launch options from the intent extras into fields, opens a
 * SettingsProvider and writes custom values and the video id into it, then hands over to the base
 * activity. onRegisterComponents binds the shared settings provider, the image resolver, the
 * animation registry, the action metadata registry, configuration interpreters and one config
 * object per player module, adding tracking and advertising modules only when the configuration
 * has those sections. The inner command reacts to a 360 video picked from the list by storing its
 * id in settings and downloading its video data.
 */
package com.renrovo.diva.presentation;

import android.os.Bundle;

import com.renrovo.advertising.ModuleAdvertisingConfig;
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
import com.renrovo.overlay.html.external.ExternalHtmlSettings;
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
import com.renrovo.settings.VideolistSettings;
import com.renrovo.timeline.overlay.ModuleTimeline;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.title.ModuleTitle;
import com.renrovo.title.ModuleTitleConfig;
import com.renrovo.tokenisation.token.ModuleProtectionConfig;
import com.renrovo.tokenisation.token.ModuleTokenizationFactory;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Video360;
import com.renrovo.videos360.ModuleVideoList360Config;

import renrovo.diva.android.presentation.R;

import java.util.List;
import java.util.Map;

public class Diva360 extends DivaBaseActivity {
	
	/**
	 * Builds the settings provider that onRegisterComponents later binds as a singleton, so it
	 * must run before the base activity starts registering components. It reads the videoId field,
	 * which onCreate fills from the extras before calling this method.
	 */
	private void prepareSettings(){
		settings = new SettingsProvider(this);
		settings.dump();
		customSettings = settings.pull(CustomSettings.class);
		
		Bundle extras = getIntent().getExtras();
		// When extras exist, all ten custom slots are replaced: a key missing from the bundle sets
		// its slot to null rather than keeping the stored value. Without extras the stored values
		// stay untouched.
		if (extras!=null)
		{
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
		
		// Edits to the pulled object are written back with push; the same pull, edit, push pattern
		// is repeated for VideoDataSettings below.
		settings.push(customSettings);

		videoDataSettings = settings.pull(VideoDataSettings.class);
		// Holds the id from the extras, or an empty string when none was passed.
		videoDataSettings.videoId = videoId;
		settings.push(videoDataSettings);
		
	}
	
	/**
	 * Switches playback to another video: the new id replaces the stored one in VideoDataSettings,
	 * and the same id is then passed to composeVideoDataUrlAndDownload.
	 */
	private void prepareVideoID(String id)
	{
		videoDataSettings = settings.pull(VideoDataSettings.class);
		videoDataSettings.videoId = id;
		settings.push(videoDataSettings);
		
		//Download videoData
		composeVideoDataUrlAndDownload(videoDataSettings.videoId);
	}
	
   // Called when the activity is first created.	
	protected void onCreate(Bundle savedInstanceState) {
		// Without extras, the mode flags keep their field values, and configuration,
		// videoFirstSelected and originalVideoListPath stay unset.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each boolean falls back to the field's current value when its key is missing.
			multicam = extras.getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM, multicam);
			modal = extras.getBoolean(ExtraKeys.EXTRA_MODE_MODAL, modal);
			isVideo360 = extras.getBoolean(ExtraKeys.EXTRA_MODE_VIDEO360, isVideo360);
			tablet = extras.getBoolean(ExtraKeys.EXTRA_MODE_TABLET, tablet);
			
			// A missing or null string is stored as an empty string, so later code never gets null
			// for these three fields.
			videoId = extras.getString(ExtraKeys.EXTRA_VIDEOID) == null ? "" : extras.getString(ExtraKeys.EXTRA_VIDEOID);
			entitlementAuthToken = extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? "" : extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
			// Bundle.getString with a default returns the empty string both for a missing key and
			// for a key mapped to null.
			originalVideoListPath = extras.getString(ExtraKeys.EXTRA_VIDEOLIST_360, "");
			fullMode = extras.getBoolean(ExtraKeys.EXTRA_FULL_MODE, fullMode);
			firstLaunchOfDiva = extras.getBoolean(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false);
			// onRegisterComponents and createImageResolver read maps from this configuration
			// without a null check, so the launching intent has to supply it.
			configuration = (Configuration) extras.getSerializable(ExtraKeys.EXTRA_CONFIGURATION);
			videoFirstSelected = (Video) extras.getSerializable(ExtraKeys.EXTRA_VIDEO360_FIRST);
			networkErrorMessage = extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE) == null ? "" : extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE);
		}

        // The layout, the shade id and the settings are prepared before super.onCreate, so fields
        // that component registration reads are already set.
        setContentView(R.layout.d3_diva_simple360);
        shadeForModalId = R.id.shade;
		prepareSettings();

        super.onCreate(savedInstanceState);
    }
	
	/**
	 * Registers a config object and then its module for each feature, all as singletons. It reads
	 * settings and configuration, so it depends on onCreate having run first.
	 */
	protected void onRegisterComponents(IInjector injector){
		 
		injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();
		 
		 injector.bind(ISettingsProvider.class).to(settings).asSingleton();	
		
		 injector.bind(ImageResolver.class).to(createImageResolver()).asSingleton();
		 injector.bind(IViewAnimationRegistry.class).to(createAnimationRegistry()).asSingleton();
		 // Six interpreter classes are bound to the same IConfiguratorInterpreter interface, in
		 // this order.
		 injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterCore.class).asSingleton();
		 injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterColors.class).asSingleton();
		 injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
		 injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterStreamingProtection.class).asSingleton();
		 injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
		 injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();
		// createActionMetadata runs after registerSettings(configuration) and pulls its lists from
		// the same settings provider, so it sees whatever the provider holds after that call.
		registerSettings(configuration);
		 injector.bind(IActionMetadataRegistry.class)
		 	.to(createActionMetadata()).asSingleton();


	         injector.bind(IModule.class).to(Module360.class).asSingleton();

	         injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();
       	     injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();

	         injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig()).asSingleton();
	         injector.bind(IModule.class).to(ModuleTokenizationFactory.class).asSingleton();

	         injector.bind(ModuleTitleConfig.class).to(
	        		moduleTitleConfig()).asSingleton();
	         injector.bind(IModule.class).to(ModuleTitle.class).asSingleton();


	         // Only the config is bound here; its command and starting video come from fields set
	         // in onCreate.
	         injector.bind(ModuleVideoList360Config.class).to(
    		        module360VideoList()).asSingleton();

	        
	         injector.bind(ModuleTimelineConfig.class).to(
	        		 	moduleTimelineConfig()).asSingleton();
	         injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();

	        // The tracking section is looked up in configurationMapList. When it is present, both
	        // Comscore and the tag manager are registered together; when it is absent, neither is.
	        if(configuration.configurationMapList.get("tracking") != null) {
    	        injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
    	        injector.bind(ModuleTagManagerConfig.class).to(
    	        		moduleTagManagerConfig()
	            ).asSingleton();
    	        injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
	         }
	        
	         // Advertising is looked up in configurationMap instead, and only when present are its
	         // config and the Google IMA module bound.
	         if(configuration.configurationMap.get("advertisement") != null) {
 	        	injector.bind(ModuleAdvertisingConfig.class).to(
 	        			 moduleAdvertisingConfig()
	            ).asSingleton();
 	        	injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
	         }
	}
	
	private int getTitleLayout() {
		return R.layout.d3_title_video_360;
	}

	private ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig()
	{ 
		return new ModuleEmbeddedEntitlementConfig ( );
	}

	
	/**
	 * Pairs an overlay animation type and location with enter and exit animations. Fade in and
	 * fade out is the default for pairs not listed. The type and location strings given to the
	 * module configs below must match these keys: "scroll" with "BottomBar" resolves to
	 * scrollBottomIn and scrollBottomOut.
	 */
	private IViewAnimationRegistry createAnimationRegistry() {
		IViewAnimationRegistry register = new AnimationRegistry();
		register.registerDefaultAnimation(ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
		register.registerAnimation("scroll", "MiddleLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
		register.registerAnimation("scroll", "TopLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
		register.registerAnimation("scroll", "MiddleRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
		register.registerAnimation("scroll", "MiddleCenter", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
		register.registerAnimation("scroll", "TopRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
		register.registerAnimation("scroll", "Alert", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
		register.registerAnimation("scroll", "AlertSmartphone", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
		
		register.registerAnimation("fade", "MiddleLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
		register.registerAnimation("fade", "TopLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
		register.registerAnimation("fade", "MiddleRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
		register.registerAnimation("fade", "TopRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
		
		// These entries map a location alone, with no animation type, to the scroll animations for
		// that side.
		register.registerAnimationForLocation("MiddleLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
		register.registerAnimationForLocation("TopLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
		register.registerAnimationForLocation("MiddleRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
		register.registerAnimationForLocation("TopRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
		
		// These pairs match the locations used by the multicam, timeline, video list, title and
		// settings panel configs.
		register.registerAnimation("scroll", "BottomMulticam", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
		register.registerAnimation("scroll", "BottomBar", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
		register.registerAnimation("scroll", "BottomVideoList", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
		register.registerAnimation("scroll", "TopBar", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
		register.registerAnimation("scroll", "BottomRight", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);

		register.registerAnimation("fade", "Bottom", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
		register.registerAnimation("fade", "Wizard", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

		return register;
	}

	/**
	 * Entries from the "custompbp" configuration section are put into the map returned by
	 * getImagesNew, and a key already in that map gets the configured value. Without that section
	 * the map is left as it is.
	 */
	private ImageResolver createImageResolver() {
		ImageResolver imageResolver = new ImageResolver(this);
		imageResolver.getImages();
		Map<String, String> map = imageResolver.getImagesNew();
		imageResolver.setPlaceholder(R.drawable.comment_small);
		Map<String, String> pars = configuration.configurationMap.get("custompbp");
		if (pars != null){
			for (Map.Entry<String, String> p : pars.entrySet()) {
				map.put(p.getKey(), p.getValue());
			}
		}
		return imageResolver;
	}
	
	private Configuration configuration;
	private Video videoFirstSelected;
	/**
	 * Both action names are passed to ModuleDivaConfig when it is built.
	 */
	private static String spoileringActionName = "timeline.spoiler";
	private static String spoileringChaptersActionName = "chapters.spoiler";
	
	/**
	 * Reuses the layout set in onCreate and passes tablet, fullMode and configuration read from
	 * the extras. The failure table maps each failure class to message keys and a code from 5003
	 * to 5007: the three video-data failures share "diva_videodata_error", a player failure uses
	 * "diva_video_error", and a service failure uses "diva_service_error".
	 */
	private ModuleDivaConfig moduleDivaConfig()
	{
		return new ModuleDivaConfig(
				 new Subject<Boolean>(), //TODO REFACTOR ALL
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
				 tablet, //tablet
				 false,
				 fullMode, //fullMode
				 null,
				 configuration,
				 true,
				 new ModuleDivaConfig.DivaFailureDef[] {
				 new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0),
				 new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0),
				 new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0),
				 new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0),
				 new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0)
				 }
		);
	}

	/**
	 * Empty until onCreate reads the extras; it seeds both VideoDataSettings and the video list
	 * config.
	 */
	private String videoId = "";
	private String entitlementAuthToken = "";

	/**
	 * Both lists are filled by createActionMetadata and give the number of numbered left-menu
	 * entries.
	 */
	private List<VideolistSettings> videolistSettings;
	private List<ExternalHtmlSettings> externalHtmlSettings;


     /**
      * Places the list at "BottomVideoList" with "scroll", which the animation registry maps to
      * the bottom scroll animations. A Video360 picked from the list goes to OpenVideo360Command.
      */
     private ModuleVideoList360Config module360VideoList() {

        return new ModuleVideoList360Config(
                R.layout.d3_video_list_360,
                "videolist.360.action",
                "videolist.360.overlay",
                "BottomVideoList",
                "scroll",
                "videolist.360.overlay",
                "button.360.action",
                new OpenVideo360Command(),
                originalVideoListPath,
                videoId,
                videoFirstSelected);
    }

    /**
     * Assigns a MenuPriority to each left-menu action, 99 where nothing is set. Example: with
     * three video lists and two external HTML pages on a phone, the lists get 40, 39 and 38, the
     * pages get 90 and 89, social gets 0 and play-by-play gets 70.
     */
    private IActionMetadataRegistry createActionMetadata() {
        IActionMetadataRegistry actionMetadataRegistry = new ActionMetadataRegistry();

        videolistSettings  = settings.pullList(VideolistSettings.class);
        externalHtmlSettings = settings.pullList(ExternalHtmlSettings.class);

        actionMetadataRegistry.putDefault("MenuPriority", 99);
        for (int i = 0; i < videolistSettings.size(); i++) {
            actionMetadataRegistry.put("leftmenu.videolist." + i, "MenuPriority", 40 - i);
        }
        // Tablets start external HTML priorities at 70 and set play-by-play to 110 below; phones
        // use 90 and 70.
        int priority = tablet ? 70: 90;
        for (int i = 0; i < externalHtmlSettings.size(); i++) {
            actionMetadataRegistry.put("leftmenu.externalhtml." + i, "MenuPriority", priority - i);
        }
        actionMetadataRegistry.put("leftmenu.social", "MenuPriority", 0);
        if (tablet) {
            actionMetadataRegistry.put("leftmenu.playbyplay", "MenuPriority", 110);
        } else {
            actionMetadataRegistry.put("leftmenu.playbyplay", "MenuPriority", 70);
        }

        // Icons are set only on phones. The behavior check ignores case: "modal" gets the modal
        // icon, while "switch" and "videos360" share the switch icon. Any other value gets no icon
        // entry.
        if (!tablet) {
            actionMetadataRegistry.put("leftmenu.playbyplay", "MenuIconResource", R.drawable.commentary);
            for(int i = 0; i<videolistSettings.size(); i++){
                if(videolistSettings.get(i).behavior.equalsIgnoreCase("modal")) {
                    actionMetadataRegistry.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.video_list_modal);
                }else if(videolistSettings.get(i).behavior.equalsIgnoreCase("switch")){
                    actionMetadataRegistry.put("leftmenu.videolist."+i, "MenuIconResource", R.drawable.video_list_switch);
                } else if(videolistSettings.get(i).behavior.equalsIgnoreCase("videos360")){
                    actionMetadataRegistry.put("leftmenu.videolist."+i, "MenuIconResource", R.drawable.video_list_switch);
                }
            }
        }
        return actionMetadataRegistry;
    }

	 /**
	  * Its four location and animation-type pairs, "BottomBar", "Bottom", "BottomMulticam" and
	  * "BottomRight", each have a matching entry in createAnimationRegistry.
	  */
	 private ModuleTimelineConfig moduleTimelineConfig() {
	        return new ModuleTimelineConfig(
	                0,
	                0,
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
	                "Bottom", "fade", 0,
	                "timeline.multicam",
	                "timeline.multicam360",
	                "timeline.overlay.multicam",
	                "BottomMulticam",
	                "scroll",
	                0,
	                "timeline.settings.panel",
	                "timeline.overlay.settings.panel",
	                "BottomRight", "scroll", 0, R.id.listView360, null, 0,0);
	    }



    /**
     * Shows the layout from getTitleLayout at "TopBar", scrolling in from the top.
     */
    private ModuleTitleConfig moduleTitleConfig() {
		return new ModuleTitleConfig(
				getTitleLayout(),
				"TopBar","scroll");
	}

	 /**
	  * Built only when the configuration has an "advertisement" section.
	  */
	 private ModuleAdvertisingConfig moduleAdvertisingConfig() {
		 return new ModuleAdvertisingConfig(
				 R.layout.d3_loading_ad_layout,
				 R.id.d3_loading_txt
		 );
	 }


	 /**
	  * Built only when the configuration has a "tracking" section, and it reads its settings from
	  * a raw resource.
	  */
	 private ModuleTagManagerConfig moduleTagManagerConfig() {
		 return new ModuleTagManagerConfig(
		         R.raw.tracking_configuration
		 );
	 }

	
	/**
	 * Keeps the screen on again on each resume, after the base class has resumed.
	 */
	protected void onResume(){
		super.onResume();
		setScreenAlwaysOn(true);
	}
    
    private VideoDataSettings videoDataSettings;
    private CustomSettings customSettings;
    
    private ISettingsProvider settings;
    private String originalVideoDataSettingsUrl = "";
    /**
     * Stays null when the activity starts without extras; otherwise it is never null.
     */
    private String originalVideoListPath;

	
	/**
	 * Carries a list selection into the player by updating the stored video id, which starts a new
	 * video-data download.
	 */
	private class OpenVideo360Command implements ICommand
	{
		private boolean popup = false;

		public OpenVideo360Command()
		{
		}

		/**
		 * The list can ask this before executing; only Video360 items qualify.
		 */
		@Override
		public boolean canExecute(Object parameter) 
		{

			return parameter instanceof Video360;
		}

		@Override
		public void execute(Object parameter) 
		{
			// Repeats the type check so a direct call with any other object does nothing.
			if (!(parameter instanceof Video360))
				return;

			Video360 video = (Video360) parameter;
			
			selectionOfVideoFromUser = true;
			// The video's ignore flag is emitted before the new id is stored and its data is
			// requested.
			subjectIgnoreDifferentVideoId.onNext(video.isIgnorDifferentVideoId());
			prepareVideoID(video.getId());

		}
	}
    
}
