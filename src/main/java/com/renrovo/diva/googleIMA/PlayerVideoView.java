/*
 * Forwards the playback state of this VideoView to the IMA VideoAdPlayerCallbacks added to it.
 * Completion reports onEnded to each callback and then runs the single complete callback. A media
 * error reports onError. Pause reports onPause. Start reports onPlay, or onResume when a pause
 * came first. The paused flag is the only state shared between these paths: pause sets it before
 * notifying, start clears it after notifying, and stopPlayback clears it so the next start counts
 * as a fresh play.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoView an ad plays on: it tells the IMA callbacks when the ad plays, pauses, resumes,
 * ends or fails, and the complete callback when it ends.
 */
public class PlayerVideoView extends VideoView {
    public interface CompleteCallback {
        void onComplete();
    }

    private final List<VideoAdPlayerCallback> callbacks = new ArrayList<>();
    private CompleteCallback completeCallback;
    private boolean paused;

    public PlayerVideoView(Context context) {
        super(context);
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Iterating a copy lets a callback remove itself, or add another, during onEnded
                // without a ConcurrentModificationException.
                for (VideoAdPlayerCallback callback : new ArrayList<>(callbacks))
                    callback.onEnded();
                if (completeCallback != null)
                    completeCallback.onComplete();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (VideoAdPlayerCallback callback : new ArrayList<>(callbacks))
                    callback.onError();
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
    }

    public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    public void setCompleteCallback(CompleteCallback callback) {
        this.completeCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        for (VideoAdPlayerCallback callback : new ArrayList<>(callbacks)) {
            // paused is read here, before the reset below, so pause followed by start gives
            // onPause and then onResume.
            if (paused)
                callback.onResume();
            else
                callback.onPlay();
        }
        paused = false;
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        for (VideoAdPlayerCallback callback : new ArrayList<>(callbacks))
            callback.onPause();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        paused = false;
    }
}
