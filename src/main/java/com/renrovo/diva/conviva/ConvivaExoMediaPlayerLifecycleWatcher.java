/*
 * Keeps the latest VideoData from a subscription made once injection completes. Each prepared
 * player gets one Conviva session: the client is made once, any open session is closed, metadata
 * is built from ConvivaSettings and the current video, then a session is created and a
 * PlayerStateManager attached. Error and destroy close that session. deInitClient also releases
 * the client, and dispose ends the subscription as well. client, sessionKey and playerStateManager
 * are shared by every callback, and NO_SESSION_KEY means no session is open.
 */
package com.renrovo.diva.conviva;

import android.content.Context;

import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.player.PlayerStateManager;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.ConvivaSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.Map;

/**
 * Opens a Conviva session for each prepared player, about the current VideoData, with the pushed
 * ConvivaSettings (asset name, viewer id, player name, CDN and metadata tags composed by the path
 * composer). An error is reported to the session and closes it; a destroyed player closes it.
 */
public class ConvivaExoMediaPlayerLifecycleWatcher implements IMediaPlayerLifecycleWatcher, IDisposable {
    /**
     * Passed to the system interface factory when the client is made.
     */
    private static final String FRAMEWORK_NAME = "Diva ExoPlayer";

    @IInjector.Inject private IProductLogger logger;
    @IInjector.Inject private IObservable<VideoData> videoDatas;
    @IInjector.Inject private IPathComposer pathComposer;
    @IInjector.Inject private ISettingsProvider settingsProvider;
    @IInjector.Inject private Context context;
    @IInjector.Inject private IReaderMediaTrackingSettings readerMediaTrackingSettings;

    private Client client;
    private PlayerStateManager playerStateManager;
    /**
     * closeSession checks this key, so closing twice does nothing the second time.
     */
    private int sessionKey = Client.NO_SESSION_KEY;
    /**
     * A prepare before the first push reads the empty video data instead of null.
     */
    private VideoData currentVideoData = VideoData.Empty;
    private IDisposable videoDataSubscription;

    @IInjector.InjectCompleted
    protected void created() {
        videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
            @Override
            public void onNext(VideoData videoData) {
                currentVideoData = videoData;
            }
        });
    }

    @Override
    public void onMediaPlayerPrepared(IMediaPlayer player) {
        // Settings are pulled at each prepare, so later changes reach the next session. The
        // customer key is only used the first time the client is made.
        ConvivaSettings settings = settingsProvider.pull(ConvivaSettings.class);
        try {
            // The client is made once; later prepares reuse it.
            if (client == null)
                client = new Client(new ClientSettings(settings.customerKey), AndroidSystemInterfaceFactoryDiva.build(context, player.getVideoVersionPlugin(), FRAMEWORK_NAME));
        } catch (Exception e) {
            logger.deliverLog(LoggingLevel.STANDARD, "Conviva client not created: " + e.getMessage(), "error", "media tracking");
            // No session is opened; since client stays null, the next prepare tries again.
            return;
        }
        // Closing first keeps at most one session open when the player is prepared again.
        closeSession();

        ContentMetadata metadata = new ContentMetadata();
        metadata.assetName = pathComposer.compose(settings.assetName);
        metadata.viewerId = pathComposer.compose(settings.viewerId);
        metadata.applicationName = settings.playerName;
        metadata.defaultResource = settings.cdnName;
        metadata.streamUrl = currentVideoData.videosource;
        metadata.streamType = currentVideoData.assetState == VideoData.LIVE ? ContentMetadata.StreamType.LIVE : ContentMetadata.StreamType.VOD;
        // Milliseconds to whole seconds, truncated: 125500 gives 125.
        metadata.duration = (int) (player.getDuration() / 1000);
        // Each tag value goes through the path composer, like the asset name and viewer id.
        for (Map.Entry<String, String> tag : readerMediaTrackingSettings.transformSettingIntoMetaDataHashMap(settings.metadataTag).entrySet())
            metadata.custom.put(tag.getKey(), pathComposer.compose(tag.getValue()));

        sessionKey = client.createSession(metadata);
        playerStateManager = client.getPlayerStateManager();
        playerStateManager.setPlayerVersion(player.getVideoVersionPlugin());
        // The first state follows what the player is doing at prepare time.
        playerStateManager.setPlayerState(player.isPlaying() ? PlayerStateManager.PlayerState.PLAYING : PlayerStateManager.PlayerState.PAUSED);
        client.attachPlayer(sessionKey, playerStateManager);
        logger.deliverLog(LoggingLevel.DEBUG, "Conviva session " + sessionKey + " for " + metadata.assetName, "info", "media tracking");
    }

    @Override
    public void onMediaPlayerError(IMediaPlayer player) {
        // Without an open session there is no manager to report to, so only the close runs.
        if (playerStateManager != null)
            playerStateManager.sendError("player error on " + currentVideoData.videosource);
        closeSession();
    }

    @Override
    public void onMediaPlayerDestroy(IMediaPlayer player) {
        closeSession();
    }

    private void closeSession() {
        // An error followed by destroy closes the session once; the second call returns here.
        if (client == null || sessionKey == Client.NO_SESSION_KEY)
            return;
        // The player is detached before the session is cleaned up and its manager released.
        client.detachPlayer(sessionKey);
        client.cleanupSession(sessionKey);
        client.releasePlayerStateManager(playerStateManager);
        playerStateManager = null;
        sessionKey = Client.NO_SESSION_KEY;
    }

    @Override
    public void deInitClient() {
        // The session is closed while the client still exists, since closeSession needs it.
        closeSession();
        if (client != null) {
            client.release();
            client = null;
        }
    }

    @Override
    public String getVersionPluginMediaTracking() {
        return "Conviva";
    }

    @Override
    public void dispose() {
        // Both fields end as null, so a second dispose does nothing.
        deInitClient();
        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
    }
}
