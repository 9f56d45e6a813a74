/*
 * Defines the media player contract used by the playback code: data source setup, playback
 * control, track and closed-caption selection, and listener registration. Error and info events
 * arrive through OnErrorListener and OnInfoListener as a what code and an extra integer. The
 * constants below name the codes that can appear there. Status changes are also exposed as an
 * observable of PlayerInfo.
 */
package com.renrovo.playback.interfaces;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.TrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

/**
 * Interface for mediaplayer classes
 */
public interface IMediaPlayer
{
    /**
     * Same values as the MEDIA_ERROR constants of android.media.MediaPlayer, passed as what or
     * extra to OnErrorListener.
     */
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_SERVER_DIED = 100;
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    int MEDIA_ERROR_IO = -1004;
    int MEDIA_ERROR_MALFORMED = -1007;
    int MEDIA_ERROR_UNSUPPORTED = -1010;
    int MEDIA_ERROR_TIMED_OUT = -110;

    /**
     * Same values as the MEDIA_INFO constants of android.media.MediaPlayer. MEDIA_INFO_UNKNOWN and
     * MEDIA_ERROR_UNKNOWN are both 1, so the meaning depends on which listener receives the code.
     */
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * Groups four readiness callbacks. Each one receives the player that raised it, so one
     * listener can serve several players.
     */
    public interface OnPreparedListener
    {
        void onPrepared(IMediaPlayer mediaPlayer);
        void onVideoReady(IMediaPlayer mediaPlayer);
        void onCCReady(IMediaPlayer mediaPlayer);
        void onVideoPlay(IMediaPlayer mediaPlayer);
    }

    public interface OnCompletionListener
    {
        void onCompletion (IMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener
    {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener
    {
        void onSeekComplete(IMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener
    {
        void onVideoSizeChanged (IMediaPlayer mp, int width, int height);
    }

    public interface OnErrorListener
    {
        /**
         * what carries one of the MEDIA_ERROR codes above, and extra carries a further integer
         * detail.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener
    {
        /**
         * what carries one of the MEDIA_INFO codes above, for example 701 and 702 around a
         * buffering stall.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    void setDataSource(String path) throws IOException;
    void setDataSource(FileDescriptor fd) throws IOException;
    void setDisplay(View display) throws IOException;
    void setWakeMode(Context context, int mode);
    void setScreenOnWhilePlaying(boolean screenOn);

    long getCurrentPosition();
    long getDuration();
    boolean getLimited();
    String getVideoVersionPlugin();

    boolean isPlaying();
    /**
     * The flag lets a caller pause without recording an analytics event.
     */
    void pause(boolean skipAnalytics);
    void prepare() throws IOException;
    void prepareAsync();
    /**
     * The flag chooses whether registered listeners are removed as part of the release.
     */
    void release(boolean removesListeners);
    void reset();
    void seekTo(long msec);
    void start();
    void stop();
    void setVolume(float leftVolume, float rightVolume);
    void setVisible(boolean visible);

    boolean isCCAvailable();
    void selectCC(TrackPanel trackPanel);

    /**
     * Three ways to begin playback: at the head, at the tail, or at an explicit position in
     * milliseconds.
     */
    void startHead();
    void startTail();
    void startAt(long msec);

    void enableVr();

    void setLimited(boolean isLimited);

    int getBitrate();
    void setOnPreparedListener(OnPreparedListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);
    void  setOnSeekCompleteListener(OnSeekCompleteListener l);
    void  setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
    void  setOnErrorListener(OnErrorListener l);
    void setOnInfoListener(OnInfoListener l);

    List<TrackInfo> getTrackInfos();
    void setDataSource(Context c, Uri u, String a, boolean flag) throws IOException;
    int getVideoWidth();
    int getVideoHeight();
    Object getPlaybackComponent();
    boolean askCapabilityPlugin(CapabilityVideoPlugin capabilityName);
    /**
     * Observable stream of player status. setPlayerInfo sets the PlayerInfo value for the player.
     */
    IObservable<PlayerInfo> getStatusSubject();
    void setPlayerInfo(PlayerInfo playerInfo);
    int getCurrentAudioTrackId();
    void setCurrentAudioName(String name);

    void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher);

    void setApplicativeLiveBackOff(int backOff);
}
