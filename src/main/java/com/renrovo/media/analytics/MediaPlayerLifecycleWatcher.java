/*
 * Forwards media player lifecycle events to a media analytics plugin. After injection it
 * subscribes to a stream of VideoData. Each emission re-reads the tracking settings, composes the
 * XML location and viewer id, rebuilds the metadata tags and creates a new plugin. When a player
 * is prepared or reports an error, the tags are pushed into the plugin, a session starts and the
 * player is attached. For this to work, created() must have run and at least one VideoData must
 * have arrived before either player callback, because the plugin and tags exist only after that.
 */
package com.renrovo.media.analytics;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.ISettingsProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaPlayerLifecycleWatcher implements IMediaPlayerLifecycleWatcher , IDisposable
{
    @IInjector.Inject
    private IProductLogger logger;
    @IInjector.Inject
    private ILifeCycleManager lifecycleManager;
    @IInjector.Inject
    private IObservable<VideoData> videoDatas;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IReaderMediaTrackingSettings readerMediaTrackingSettings;

    private MediaAkamaiSettings mediaAkamaiSettings;
    private String xmlLocation;
    private String viewerId;
    private HashMap<String,String> metadataTags;
    private MediaAnalyticsPlugin akaPlugin;
    private Map<String,String> infoMap;
    /**
     * Starts as VideoData.Empty and is replaced by each emission of the injected stream.
     */
    private VideoData currentVideoData = VideoData.Empty;
    /**
     * Set to null after disposal, so a repeated dispose skips the call.
     */
    private IDisposable videoDataSubscription;


    /**
     * Every metadata tag is handed to the plugin as a key/value pair before initSession, so the
     * session starts with the tags already set; an empty map starts it with none.
     */
    private void createSession()
    {
        Iterator<Map.Entry<String,String>> it = metadataTags.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry tagValuePair = (Map.Entry)it.next();
            akaPlugin.setData((String) tagValuePair.getKey(), (String) tagValuePair.getValue());
        }
        akaPlugin.initSession();
    }

    /**
     * Only ends the VideoData subscription; the plugin itself is not touched here.
     */
    private void destroySession()
    {
        if (videoDataSubscription != null)
        {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
    }

    /**
     * Runs once injection has filled the fields above, so the stream, settings provider, composer
     * and context are available to the observer.
     */
    @IInjector.InjectCompleted
    protected void created()
    {
        infoMap = new HashMap<String, String>();

        videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
            @Override
            public void onNext(VideoData videoData) {
                currentVideoData = videoData;
                // Settings are pulled again on every emission, so each video uses whatever
                // settings the provider holds at that moment.
                mediaAkamaiSettings = settingsProvider.pull(MediaAkamaiSettings.class);
                xmlLocation = pathComposer.compose(mediaAkamaiSettings.xmlLocation);
                viewerId = pathComposer.compose(mediaAkamaiSettings.viewerId);
                metadataTags = readerMediaTrackingSettings.transformSettingIntoMetaDataHashMap(mediaAkamaiSettings.metadataTag);
                // Each emission replaces the plugin, so later player callbacks talk to the plugin
                // built for the latest VideoData.
                akaPlugin = new MediaAnalyticsPlugin(context, xmlLocation, viewerId ,mediator, logger);
            }
        });


    }

    @Override
    public void dispose() {
        destroySession();

        if (videoDataSubscription != null)
        {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
    }

    @Override
    public void deInitClient() {

    }


    @Override
    public void onMediaPlayerDestroy(IMediaPlayer player) {
        logger.deliverLog(LoggingLevel.DEBUG, "onPlayer destroyed", "info", "media tracking");
    }

    @Override
    public void onMediaPlayerError(IMediaPlayer player) {

        // mandare un log in caso di errore
        logger.deliverLog(LoggingLevel.DEBUG, "onPlayer error","info","media tracking");
        // Same sequence as the prepared callback: tags and session first, then the previous player
        // subscription is cleared before the new player is attached.
        createSession();
        akaPlugin.clearSubscription();
        akaPlugin.setMediaPlayer(player);
    }

    @Override
    public void onMediaPlayerPrepared(IMediaPlayer player) {

        logger.deliverLog(LoggingLevel.DEBUG, "onPlayer prepared","info","media tracking");
        // The session is created before the player is attached, so the plugin already holds the
        // metadata when it starts observing the player.
        createSession();
        akaPlugin.clearSubscription();
        akaPlugin.setMediaPlayer(player);
    }

    @Override
    public String getVersionPluginMediaTracking() {
        return "Akamai MA 2.7";
    }
}
