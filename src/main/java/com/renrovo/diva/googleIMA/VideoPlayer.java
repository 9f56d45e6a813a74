/*
 * Hosts an ad video view for the Google IMA SDK by implementing VideoAdPlayer. The SDK loads a
 * URL, starts, pauses, resumes and stops playback, and polls ad progress, while the content
 * progress provider reads the same view. init builds an outer layout holding the video and an ad
 * UI container drawn above it. The first progress poll with a known duration reveals the player
 * and hides and mutes the host through the muter; destroyUiContainer undoes that. The video starts
 * on a black background that is cleared once rendering begins.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.renrovo.advertising.IPlayerMuter;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

public class VideoPlayer extends RelativeLayout implements VideoAdPlayer {
    private ContentProgressProvider mContentProgressProvider;
    private PlayerVideoView video;
    private boolean backgroundDiva;
    private RelativeLayout.LayoutParams videoLayoutParams, uiContainterParams;
    private RelativeLayout adUiContainer;
    /**
     * Reset to false by every poll without a duration, so the next ready poll shows the player and
     * mutes the host again.
     */
    private boolean isVisible;
    private RelativeLayout relativeLayout;
    /**
     * Set when the reflective setOnInfoListener call fails. playAd and resumeAd then clear the
     * background on a timer instead of on the rendering-start event.
     */
    private boolean notSupportInfoListener;
    private boolean contentPlaying;
    /**
     * Ad position in milliseconds, written by savePosition and used by restorePosition. It stays 0
     * until a save, so an earlier restore seeks to the start.
     */
    private int savedPosition = 0;
    private int savedContentPosition = 0;
    private String savedContentUrl;
    private Context context;
    private IPlayerMuter muter;
    private ISubject<Boolean> isPlaying = new ReplaySubject<>(1);

    public VideoPlayer(Context context, IPlayerMuter muter) {
        super(context);
        this.context = context;
        this.muter = muter;

        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs, IPlayerMuter muter) {
        super(context, attrs);
        this.context = context;
        this.muter = muter;

        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, IPlayerMuter muter) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.muter = muter;

        init();
    }

    private void init() {

        // Create an ad content progress provider.
        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // A duration of zero or less means the media is not prepared yet, so the SDK gets
                // the not-ready marker instead of a zero-length progress.
                if (video.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(video.getCurrentPosition(), video.getDuration());
            }
        };

        // container
        RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpContainer.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(lpContainer);
        relativeLayout.bringToFront();

        // Create the video view
        videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        video = new PlayerVideoView(context);
        video.setBackgroundColor(Color.BLACK);
        video.setLayoutParams(videoLayoutParams);
        video.setZOrderMediaOverlay(true);

        // ui container
        uiContainterParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adUiContainer = new RelativeLayout(context);
        adUiContainer.setLayoutParams(uiContainterParams);

        // add componenets
        relativeLayout.addView(adUiContainer);
        relativeLayout.addView(video);

        // put control container on
        relativeLayout.bringChildToFront(adUiContainer);

        addView(relativeLayout);

        // clear the black background once rendering starts; if setOnInfoListener is missing, fall back to a delayed clear on play
        try {
            Class<VideoView> c = VideoView.class;
            // Called by reflection so that a missing method becomes a caught exception rather than
            // a failure when the class links.
            c.getMethod("setOnInfoListener", MediaPlayer.OnInfoListener.class)
                    .invoke(video, new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                UiThreadScheduler.instance.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        video.setBackgroundColor(0x00000000);
                                    }
                                }, 150, TimeUnit.MILLISECONDS);

                                // Returning true marks the rendering-start event as handled; every
                                // other info code returns false.
                                return true;
                            }
                            return false;
                        }
                    });
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            notSupportInfoListener = true;
        }
    }

    /**
     * Add callback for ad player events.
     *
     * @param callback VideoAdPlayerCallback to handle events.
     */
    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        video.addCallback(callback);
    }


    /**
     * Empties and drops the ad UI container, then removes the whole view tree, so getUiContainer
     * returns null afterwards. The muter is then told to show and unmute the host again.
     */
    public void destroyUiContainer() {
        adUiContainer.removeAllViews();
        adUiContainer = null;
        removeAllViews();
        if (muter != null) {
            muter.setDivaVisibleAndAudible(true);
        }
    }

    /**
     * Returns the ad's progress that is provided to the SDK.
     * <p>
     * Returns VIDEO_TIME_NOT_READY if we are still waiting to load media.
     */
    @Override
    public VideoProgressUpdate getAdProgress() {
        // Example: a first poll with duration 0 returns not-ready and keeps isVisible false. A
        // later poll at 2000 of 30000 returns that pair and, being the first ready poll, shows the
        // player and mutes the host; later polls only return progress.
        int duration = video.getDuration();
        if (duration <= 0) {
            isVisible = false;
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        VideoProgressUpdate progressUpdate = new VideoProgressUpdate(video.getCurrentPosition(),
                duration);
        if (!isVisible) {
            setVisibilityPlayer();
            muteDiva();
        }
        return progressUpdate;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    public ViewGroup getUiContainer() {
        return adUiContainer;
    }

    public boolean isContentPlaying() {
        return contentPlaying;
    }

    /**
     * Sets the media url.
     *
     * @param url url of the ad media.
     */
    @Override
    public void loadAd(String url) {
        // Only sets the path. Preparation runs asynchronously, so progress stays not-ready until
        // it finishes.
        video.setVideoPath(url);
    }


    /**
     * Does nothing when no muter was passed to the constructor.
     */
    public void muteDiva() {
        if (muter != null) {
            muter.setDivaVisibleAndAudible(false);
        }
    }

    @Override
    public void pauseAd() {
        video.pause();
    }

    public void pauseContent() {
        // The position is read before stopPlayback, which releases the player.
        savedContentPosition = video.getCurrentPosition();
        video.stopPlayback();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playAd() {
        contentPlaying = true;
        video.start();

        // Without the info listener there is no rendering-start event, so the background is
        // cleared 150 ms after start whether or not a frame has appeared.
        if (notSupportInfoListener) {
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    video.setBackgroundColor(0x00000000);
                }
            }, 150, TimeUnit.MILLISECONDS);
        }

    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        // Returns without effect after resetVideoView has dropped the view.
        if(video==null){
            return;
        }
        video.removeCallback(callback);
    }

    public void resetVideoView(){
        video = null;
    }

    public void restorePosition() {
        video.seekTo(savedPosition);
    }

    @Override
    public void resumeAd() {
        video.start();

        // Same timed background clear as in playAd, for platforms without the info listener.
        if (notSupportInfoListener) {
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    video.setBackgroundColor(0x00000000);
                }
            }, 150, TimeUnit.MILLISECONDS);
        }

    }


    public void savePosition() {
        savedPosition = video.getCurrentPosition();
    }

    public void setBackgroundDivaPlayer(boolean state) {
        backgroundDiva = state;
    }

    public void setBlackVideoScreen() {
        video.setBackgroundColor(-16777216);
    }

    public void setCompletionCallback(PlayerVideoView.CompleteCallback completionCallback) {
        video.setCompleteCallback(completionCallback);
    }

    public void setVisibilityPlayer() {
        this.setVisibility(VISIBLE);
        this.isVisible = true;
    }


    @Override
    public void stopAd() {
        // stopPlayback releases the media, so a new loadAd is needed before the ad can play again.
        video.stopPlayback();
    }
}
