/*
 * Runs a polling loop on the main looper while the player is drawable and seeks back to 0 whenever
 * playback sits before the safe trim-in point. The loop starts each time safe-to-draw turns true.
 * It stops when safe-to-draw turns false, on dispose, or after more than three corrective seeks in
 * a row.
 */
package com.renrovo.divaandroidlib.services.providers;

import android.os.Handler;
import android.os.Looper;

import com.renrovo.divaandroidlib.events.Disposable;
import com.renrovo.divaandroidlib.logging.Logger;
import com.renrovo.divaandroidlib.services.DivaService;
import com.renrovo.divaandroidlib.services.State;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;

/**
 * Ensure player has (at least safeTrimIn) before seeking to position 0
 *  number of attempts is limited, and enabling is sticky (needs to
 *  wait for stop/start to kick in again)
 */
public class MediaPlayerTrimGovernor implements DivaService {

    WeakReference<MediaPlayerService> player = null;

    private int attempts = 0;
    private boolean enabled = false;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay between polls in milliseconds, as postDelayed expects.
     */
    int interval = 1000;

    public MediaPlayerTrimGovernor(MediaPlayerService player) {
        this.player = new WeakReference<>(player);

        player.safeToDraw().subscribe(this, safeToDraw -> {
            if (safeToDraw) {
                start();
            } else {
                stop();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Reposts itself before its checks, so polling continues through non-playing states. Once stop
     * clears enabled, the next run returns without reposting and the loop ends. Any poll at or
     * past the trim point resets the counter, so only four corrective seeks in a row trigger stop.
     */
    private void poll() {
        if (!enabled) return;
        if (player.get() == null) return;
        mainHandler.postDelayed(this::poll, interval);

        if (player.get().getState() != State.PLAYING) return;
        if (!player.get().getSafeToDraw()) return;

        if (player.get().getCurrentTimeUntrimmed() < player.get().getSafeTrimIn()) {
            Logger.debug("Seeking to " + player.get().getSafeTrimIn());
            player.get().seekTo(0l);
            attempts++;
        } else {
            attempts = 0;
        }
        if (attempts > 3) {
            Logger.debug("Max attempts reached");
            stop();
        }
    }

    @Override
    public void dispose() {
        stop();
        player = null;
        mainHandler = null;
    }

    /**
     * Clears pending callbacks first, so repeated starts never run two poll chains at once.
     */
    void start() {
        Logger.debug("Started");
        enabled = true;
        attempts = 0;
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(this::poll, interval);
    }

    /**
     * Only clears the flag. A poll that is already queued ends the loop when it runs.
     */
    void stop() {
        Logger.debug("Stopped");
        enabled = false;
    }

    @Override
    public List<Disposable> getDisposables() {
        return null;
    }

    @Override
    public void setDisposables(List<? extends Disposable> value) {

    }
}
