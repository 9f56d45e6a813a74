/*
 * Wires chromecast into the player. PROVIDES binds the locator and overlay factory as singletons.
 * init resolves the receiver app id from settings when the first VideoData arrives. initUI needs
 * that id: when it is present, initUI connects to the cast framework and subscribes a pipeline
 * that shows and pins the cast button only while three things hold: the current video has a source
 * in a configured format, the manager's chromecast subject is true, and the player is paused or
 * playing. initUI also creates the chromecast-mode overlay when a layout is configured, with or
 * without an app id. dispose releases both subscriptions.
 */
package com.renrovo.chromecast;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ImmediateThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.settings.ISettingsProvider;

public class ModuleChromecast implements IModule {

    /**
     * These names are the keys the overlay manager and screen manager use for the button and the
     * chromecast-mode overlay.
     */
    public static final String button_name = "chromecast.button";
    public static final String overlay_name = "chromecast.overlay";
    private IDisposable videoDataSubscription;
    private IDisposable subscriptionButtonChromecast;
    private ChromecastSettings chromecastSettings;
    private String appId;
    /**
     * Once set true it is never cleared, so after the first match the missing-format error is no
     * longer logged, even for later videos.
     */
    private boolean formatFound;


    @IInjector.Inject
    private IChromecastManager managerChromecast;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IInjector injector;
    @IInjector.Inject
    ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private IProductLogger divalogger;
    @IInjector.Inject
    private IObservable<VideoData>          videoDatas;
    @IInjector.Inject
    ModuleChromecastConfig config;
    @IInjector.Inject
    IOverlayManager manager;
    @IInjector.Inject
    IScreenManager screenManager;

    /**
     * Static binding hook: the locator and the overlay factory each resolve to a single shared
     * instance.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector injector){
        injector.bind(IModuleChromecastLocator.class).to(ModuleChromecastLocator.class).asSingleton();
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayChromecastFactory.class).asSingleton();
    }

    /**
     * Lowercases the whole setting before splitting, then trims each entry; " HLS, Dash " gives
     * ["hls", "dash"].
     */
    private String[] resolveListVideoSourceTags(String vst){
        String[] ret = vst.toLowerCase().split(",");
        for(int i=0; i<ret.length; i++){ ret[i] = ret[i].trim(); }
        return ret;
    }

    @Override
    public void dispose() {
        if(videoDataSubscription!=null){
            videoDataSubscription.dispose();
            videoDataSubscription=null;
        }
        if(subscriptionButtonChromecast!=null){
            subscriptionButtonChromecast.dispose();
            subscriptionButtonChromecast=null;
        }
    }

    @Override
    public void init() {
        chromecastSettings= settingsProvider.pull(ChromecastSettings.class);
        // take(1) resolves the app id from the first VideoData only; later videos keep the same
        // id.
        videoDataSubscription=Observables.from(videoDatas).take(1).subscribe(new Observer<VideoData>() {
            @Override
            public void onNext(VideoData value) {
                appId = pathComposer.compose(chromecastSettings.appID);
                divalogger.deliverLog(LoggingLevel.DEBUG,"The appID resolved is: "+appId, "info", "chromecast");
            }
        });
    }

    @Override
    public void initUI() {
        // appId comes from init's first VideoData; until it has come, appId is null and the
        // chromecast button is not set up.
        if(appId != null && !appId.equals("")) {
            this.managerChromecast.connectChromeCast(appId, context);
            // Each VideoData becomes a Boolean that is true when one of the configured tags
            // matches one of its source formats.
            subscriptionButtonChromecast =Observables.from(videoDatas).
                    select(new Func<VideoData, Boolean>() {
                        @Override
                        public Boolean invoke(final VideoData vd) {
                            // A matching tag registers that source's format and uri, and the video
                            // data, with the manager; if no tag yields true, firstOrDefault gives
                            // false.
                            return Iterables.monoFrom(resolveListVideoSourceTags(chromecastSettings.videoSourceTags))
                                    .select(new Func<String, Boolean>() {
                                        @Override
                                        public Boolean invoke(String srcFormat) {

                                            for(VideoData.VideoSource videoSource:vd.videosources.videosources){
                                                // Tags are already lowercased, so lowercasing the
                                                // source format makes the match case-insensitive.
                                                if(srcFormat.equals(videoSource.format.toLowerCase())){
                                                    managerChromecast.setFormatAvailable(videoSource.format,videoSource.uri);
                                                    managerChromecast.setVideoData(vd);
                                                    formatFound = true;
                                                    return true;
                                                }
                                            }

                                            // The error is logged for each tag that finds no
                                            // source, but only while no format has ever been
                                            // found.
                                            if(!formatFound) {
                                                divalogger.deliverLog(LoggingLevel.STANDARD,
                                                        "Settings file: no video platform found inside videodata: " + chromecastSettings.videoSourceTags + " , " +
                                                                "disabling chromecast. Configuration section: chromeCast, " +
                                                                "parameter: videoSourceTags", "error", "chromecast");
                                            }
                                            return false;
                                        }
                                    })
                                    .where(new Predicate<Boolean>() {
                                        @Override
                                        public Boolean invoke(Boolean value) {
                                            return value;
                                        }
                                    })
                                    .firstOrDefault(false);
                        }
                    }).distinctUntilChanged()
                    .combineLatest(managerChromecast.getChromecastSubject())
                    .distinctUntilChanged()
                    .combineLatest(Observables.from(managerChromecast.getDivaPlayer())
                                            .observeOn(ImmediateThreadScheduler.mainInstance)
                                            .where(new Predicate<String>() {
                                                @Override
                                                public Boolean invoke(String value) {
                                                    return value.equalsIgnoreCase("playerstatus");
                                                }
                                            })
                                            .select(new Func<String, PlayerStatus>() {
                                                @Override
                                                public PlayerStatus invoke(String value) {
                                                    return managerChromecast.getDivaPlayer().getPlayerStatus();
                                                }
                                            })
                                            .startWith(managerChromecast.getDivaPlayer().getPlayerStatus())
                            .distinctUntilChanged()
                    )
                    .subscribe(new Observer<Tuple.Pair<Tuple.Pair<Boolean,Boolean>,PlayerStatus>>() {
                        @Override
                        public void onNext(Tuple.Pair<Tuple.Pair<Boolean, Boolean>, PlayerStatus> value) {
                            // Shown only when a format was found, the chromecast subject is true,
                            // and the player is Paused or Playing.
                            if(value.getFirstValue().getFirstValue() && value.getFirstValue().getSecondValue() &&
                                    (value.getSecondValue()==PlayerStatus.Paused || value.getSecondValue()==PlayerStatus.Playing)) {
                                if(!managerChromecast.isChromecastModeActive()) {
                                    // The button is created and shown only while the timeline and
                                    // title overlays are both pinned visible, but it is pinned in
                                    // either case.
                                    if (screenManager.overlayPinnedVisibile("timeline.overlay.main") &&
                                            screenManager.overlayPinnedVisibile("title.overlay")) {
                                        manager.begin().create(button_name, new OverlayChromecastConfig(config.overlayLocation, config.overlayAnimation)).show(button_name).commit();
                                    }
                                    screenManager.pinOverlay(button_name);
                                }
                            } else if(!managerChromecast.isChromecastModeActive()) {
                                manager.begin().create(button_name, new OverlayChromecastConfig(config.overlayLocation, config.overlayAnimation)).hide(button_name).commit();
                                screenManager.unpinOverlay(button_name);
                            }
                        }
                    });
        }

        // Independent of appId: the mode overlay is created whenever a mode layout is configured.
        if(config.layoutChromecastMode!=0){
            manager.begin().create(overlay_name, new OverlayChromecastModeConfig(config.overlayChromecastModeLocation, config.overlayChromecastModeAnimation)).commit();
        }

    }

    @Override
    public void preInit() {
        //NO-OP
    }
}
