/*
 * Hosts a multi-camera video screen. onCreate copies the launch extras into fields, picks a tablet
 * or full layout, writes the custom settings and only then calls the base onCreate.
 * onRegisterComponents binds configs, modules, the settings provider, interpreters and an
 * animation registry into the injector, reading the fields onCreate filled. Two commands react to
 * a camera choice: one takes the first entry of a list, the other a single association. Each
 * publishes the choice on subject, tracks it, and swaps a fresh DivaFragment into content_frame,
 * with arguments rebuilt from those fields and the launch extras.
 */
package com.renrovo.diva.presentation;

import static com.renrovo.core.ExtraKeys.*;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.MulticamBaseActivity;
import com.renrovo.core.ViewAnimatorUtils.Animations;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.diva.comscore.ModuleComscore;
import com.renrovo.diva.tagmanager.manager.ModuleTagManager;
import com.renrovo.diva.tagmanager.manager.ModuleTagManagerConfig;
import com.renrovo.multicam.ModuleMulticam;
import com.renrovo.multicam.ModuleMulticamConfig;
import com.renrovo.multicam.MulticamAssociation;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.bootstrap.ModuleMulticamDiva;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;

import renrovo.diva.android.presentation.R;

import java.util.ArrayList;
import java.util.List;

public class MulticamActivity extends MulticamBaseActivity {
	
	/**
	 * All four flags start false and stay false when there are no extras or a key is absent,
	 * because each getBoolean call uses the field's current value as its default.
	 */
	private boolean modal, multicam, tablet, fullMode;
	private Bundle informationSettings;
	private Configuration configuration;
	private VideoData rootVd;
	private ISettingsProvider settings;
	private CustomSettings customSettings;
    private ArrayList<String> videoFormatSupported;
    
    
    /**
     * videoId and entitlementAuthToken start as "" and onCreate maps a missing extra to "", so
     * neither is ever null.
     */
    private String videoRef, videoId = "", videoRefVersion;
	private String entitlementAuthToken = "";
	
	/**
	 * The animation keys registered here match the names passed to moduleMulticamConfig. The
	 * "TopRightMulticam" scroll pair is added only on tablets, which is the only case where that
	 * config asks for it. Every other key is registered on all devices.
	 */
	private IViewAnimationRegistry createAnimationRegistry() {

		IViewAnimationRegistry animationRegistry = new AnimationRegistry();
		animationRegistry.registerDefaultAnimation(Animations.fadeIn, Animations.fadeOut);
		if (tablet)
			animationRegistry.registerAnimation("scroll", "TopRightMulticam", Animations.scrollRightIn, Animations.scrollRightOut);
		animationRegistry.registerAnimation("scroll", "TopMulticam", Animations.scrollTopIn, Animations.scrollTopOut);
		animationRegistry.registerAnimation("fade", "allFrame", Animations.fadein_scalein, Animations.fadeOut_scaleout);

		return animationRegistry;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on while the player is shown.
		setScreenAlwaysOn(true);
		informationSettings = getIntent().getExtras();
		if (informationSettings != null) {
			multicam = informationSettings.getBoolean(EXTRA_MODE_MULTICAM, multicam);
			videoRef = informationSettings.getString(EXTRA_VIDEOREFERENCES);
			videoRefVersion = informationSettings.getString(EXTRA_VIDEOREFERENCES_VERSION);
			multicamType = informationSettings.getString(EXTRA_MULTICAM_TYPE);
            videoFormatSupported = informationSettings.getStringArrayList(EXTRA_VIDEO_FORMAT);
			modal = informationSettings.getBoolean(EXTRA_MODE_MODAL, modal);
			tablet = informationSettings.getBoolean(EXTRA_MODE_TABLET, tablet);
			fullMode = informationSettings.getBoolean(EXTRA_FULL_MODE, fullMode);

			// getString returns null for a missing key, so the lookup is done twice and null
			// becomes "".
			videoId = informationSettings.getString(EXTRA_VIDEOID) == null ? ""
					: informationSettings.getString(EXTRA_VIDEOID);
			entitlementAuthToken = informationSettings.getString(EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? ""
					: informationSettings.getString(EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
			// These casts yield null when the key is absent and throw ClassCastException if the
			// stored object has another type.
			rootVd = (VideoData) informationSettings.getSerializable(EXTRA_VIDEODATA);
			configuration = (Configuration) informationSettings.getSerializable(EXTRA_CONFIGURATION);
            vocabularyStringXml = (String) informationSettings.getSerializable(EXTRA_TRANSLATIONS);
		}

		// moduleDivaConfig picks the same layout from the tablet flag, so the root container
		// passed there matches the view set here.
		if (tablet) {
			setContentView(R.layout.d3_multicam_activity_layout);
		} else {
			setContentView(R.layout.d3_multicam_activity_layout_full);
		}
		
		// Builds the settings field before super.onCreate. onRegisterComponents binds that field,
		// so it would bind null if it ran before this call.
		prepareSettings();

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onRegisterComponents(IInjector injector) {

        // This instance goes into openVideoMulticam. moduleMulticamConfig creates its own separate
        // OpenVideoOnMulticam for the module config.
        openVideoMulticam = new OpenVideoOnMulticam();

		injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();

		injector.bind(IModule.class).to(ModuleMulticamDiva.class).asSingleton();

		injector.bind(ISettingsProvider.class).to(settings).asSingleton();

		// Four implementations are bound under the same interface, in this order.
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterColors.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();

		registerSettings(configuration);

		IViewAnimationRegistry animationRegistry = createAnimationRegistry();
		injector.bind(IViewAnimationRegistry.class).to(animationRegistry).asSingleton();

		// Plugins
		if (configuration.configurationMapList.get("tracking") != null) {
			// The tag manager config and the two tracking modules are bound only when the
			// configuration map has a "tracking" entry. ModuleMulticam below is bound in every
			// case.
			injector.bind(ModuleTagManagerConfig.class).to(moduleTagManagerConfig()).asSingleton();
			injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
			injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
		}

		injector.bind(IModule.class).to(ModuleMulticam.class).asSingleton();
		
		ModuleMulticamConfig moduleMulticamConfig = moduleMulticamConfig();
		injector.bind(ModuleMulticamConfig.class).to(moduleMulticamConfig).asSingleton();
	}

	private ModuleDivaConfig moduleDivaConfig() {
		// Strings are empty and the template ids are 0. Only the root layout, the mode flags, the
		// root video and the configuration come from this activity. startOnStandard is fixed at
		// false.
		ModuleDivaConfig moduleStubbedConfig = new ModuleDivaConfig(null // IAnalyticsTracker
																			// analyticsTracker
				, "" // String versionDivaName
				, "" // String tokenProduction
				, tablet ? R.layout.d3_multicam_activity_layout : R.layout.d3_multicam_activity_layout_full // rootContainer
				, 0 // layoutTemplateFrameId
				, 0 // layoutTemplatePlayerId
				, 0 // layoutTemplateTimelineId
				, 0 // layoutErrorTemplateFrameId
				, 0
				, 0      // layoutLoading
                , modal // openInModalPlayer
                , tablet // tablet
				, multicam // multicam
				, fullMode // fullMode
				, rootVd // rootVideo
				, configuration // Configuration
				, false // startOnStandard
		);
		return moduleStubbedConfig;
	}

	private ModuleTagManagerConfig moduleTagManagerConfig() {
		return new ModuleTagManagerConfig(R.raw.tracking_configuration);
	}

	private ModuleMulticamConfig moduleMulticamConfig() {
		// The list layout and its animation keys depend on the tablet flag. For example, tablet
		// true passes d3_multicam_list_layout, "TopRightMulticam" and "scroll". Tablet false
		// passes 0, "" and "". Both cases use the "allFrame"/"fade" and "TopMulticam"/"scroll"
		// pairs registered in createAnimationRegistry.
		ModuleMulticamConfig config = new ModuleMulticamConfig("multicam.maximize", R.layout.d3_multicam_maxi, "allFrame",
				"fade", tablet ? R.layout.d3_multicam_list_layout : 0, videoRef, videoRefVersion, videoFormatSupported, multicamType,
				tablet ? "TopRightMulticam" : "", tablet ? "scroll" : "",  new OpenVideoAutomagically(), new OpenVideoOnMulticam(), 
				R.layout.d3_title_video_multicam, "TopMulticam", "scroll", 
				subject, 
				subjectBack, 
				R.layout.d3_error_multicam_player, "allFrame", "fade",
				tablet);
		return config;
	}

	/**
	 * Takes a whole list of associations, stores it in multicams, and opens only its first entry.
	 * An empty list is stored, but nothing is published, tracked or played.
	 */
	private class OpenVideoAutomagically implements ICommand {
		@Override
		public boolean canExecute(Object parameter) {
			// Reports itself executable for any parameter, so the check happens inside execute.
			return true;
		}

		@Override
		public void execute(Object parameter) {

			// Unchecked cast. For example, a list of three associations leaves all three in
			// multicams and plays the videoData of element 0.
			List<MulticamAssociation> listMulticam = (List<MulticamAssociation>) parameter;
			multicams = listMulticam;
			VideoData videoData = null;
			if (listMulticam.size() > 0) {
				videoData = listMulticam.get(0).videoData;
				subject.onNext(listMulticam.get(0));
				// tracking
				trackEventMulticam(listMulticam.get(0));
			}

			// Aprire il player (re instanziare il modulediva)
			if (videoData != null) {
				// Reached only when the list had an entry whose videoData is non-null.
				startAnotherVideoFromMulticam(videoData);
			}

		}

	}

	/**
	 * canExecute accepts only a MulticamAssociation. execute casts without checking, so a caller
	 * that skips canExecute can get a ClassCastException.
	 */
	private class OpenVideoOnMulticam implements ICommand {
		@Override
		public boolean canExecute(Object parameter) {
			return parameter instanceof MulticamAssociation;
		}

		@Override
		public void execute(Object parameter) {

			// Order is publish, then track, then replace the player fragment with the chosen
			// association's video.
			subject.onNext((MulticamAssociation) parameter);
			// tracking
			trackEventMulticam((MulticamAssociation) parameter);
			// Aprire il player (re instanziare il modulediva)
			startAnotherVideoFromMulticam(((MulticamAssociation) parameter).videoData);

		}
	}

	// Create new instance of Diva
	private void startAnotherVideoFromMulticam(VideoData videoData) {

        Log.e("BUG", "videoData with new parameter is360 " + videoData.is360 + " and mode360: " + videoData.mode360);

		// A new fragment is built for every switch. It replaces whatever content_frame holds under
		// the tag "multicam".
		Fragment fragment = new DivaFragment();

		// Mode flags, token, configuration and video references come from the fields set in
		// onCreate, but the video is the one just chosen. Translations are taken from
		// vocabulary.getWordsXml(), not from the extra read at launch.
		Bundle bundle = new Bundle();
		bundle.putBoolean(EXTRA_MODE_MULTICAM, multicam);
		bundle.putBoolean(EXTRA_FULL_MODE, fullMode);
		bundle.putBoolean(EXTRA_MODE_TABLET, tablet);
		bundle.putSerializable(EXTRA_VIDEODATA, videoData);
		bundle.putString(EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementAuthToken);
		bundle.putSerializable(EXTRA_CONFIGURATION, configuration);
		
		bundle.putSerializable(EXTRA_TRANSLATIONS, vocabulary.getWordsXml());

		bundle.putString(EXTRA_VIDEOREFERENCES, videoRef);
		
		// The ten CS values are copied unchanged from the launch extras, matching what
		// prepareSettings stored.
		bundle.putString(EXTRA_CS1, informationSettings.getString(EXTRA_CS1));
		bundle.putString(EXTRA_CS2, informationSettings.getString(EXTRA_CS2));
		bundle.putString(EXTRA_CS3, informationSettings.getString(EXTRA_CS3));
		bundle.putString(EXTRA_CS4, informationSettings.getString(EXTRA_CS4));
		bundle.putString(EXTRA_CS5, informationSettings.getString(EXTRA_CS5));
		bundle.putString(EXTRA_CS6, informationSettings.getString(EXTRA_CS6));
		bundle.putString(EXTRA_CS7, informationSettings.getString(EXTRA_CS7));
		bundle.putString(EXTRA_CS8, informationSettings.getString(EXTRA_CS8));
		bundle.putString(EXTRA_CS9, informationSettings.getString(EXTRA_CS9));
		bundle.putString(EXTRA_CS10, informationSettings.getString(EXTRA_CS10));
		fragment.setArguments(bundle);

		// commit schedules the transaction on the main thread rather than running it at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "multicam").commit();

	}

	/**
	 * Pulls the stored CustomSettings, overwrites CS1 to CS10 from the extras, and pushes them
	 * back. A key missing from the extras sets its field to null. Without extras, the pulled
	 * values are pushed unchanged.
	 */
	private void prepareSettings() {
		
		settings = new SettingsProvider(this);
		settings.dump();
		customSettings = settings.pull(CustomSettings.class);
		
		if (informationSettings != null) {
			customSettings.CS1 = informationSettings.getString(EXTRA_CS1);
			customSettings.CS2 = informationSettings.getString(EXTRA_CS2);
			customSettings.CS3 = informationSettings.getString(EXTRA_CS3);
			customSettings.CS4 = informationSettings.getString(EXTRA_CS4);
			customSettings.CS5 = informationSettings.getString(EXTRA_CS5);
			customSettings.CS6 = informationSettings.getString(EXTRA_CS6);
			customSettings.CS7 = informationSettings.getString(EXTRA_CS7);
			customSettings.CS8 = informationSettings.getString(EXTRA_CS8);
			customSettings.CS9 = informationSettings.getString(EXTRA_CS9);
			customSettings.CS10 = informationSettings.getString(EXTRA_CS10);
		}
		
		// Pushing is what saves the values set above. Without it, only the local object would
		// change.
		settings.push(customSettings);	
		
	}
}
