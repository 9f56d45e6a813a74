/*
 * Turns media player callbacks into analytics calls and tracking events for one video session. The
 * constructor subscribes to the player's safe-to-draw, state, max-reach, play, pause and seek
 * events. Each handler checks that the weakly held player and analytics service still exist and
 * that tracking is enabled, then reports a snapshot built by collectData. onStatus keeps running
 * totals of playing and paused time, and collectData adds the time spent in the current state.
 * trackVideoOpenAndEnable resets the counters and turns reporting on, trackVideoCloseAndDisable
 * turns it off, and an optional timer sends periodic playback info until it is stopped or
 * disposed.
 */
package com.renrovo.divaandroidlib.services.providers;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.events.Disposable;
import com.renrovo.divaandroidlib.events.Event;
import com.renrovo.divaandroidlib.logging.Logger;
import com.renrovo.divaandroidlib.services.AnalyticService;
import com.renrovo.divaandroidlib.services.DivaService;
import com.renrovo.divaandroidlib.services.State;
import com.renrovo.divaandroidlib.services.StreamingType;
import com.renrovo.divaandroidlib.utils.TimerInterval;
import com.renrovo.divaandroidlib.utils.Tuple;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class MediaPlayerAnalytics implements DivaService {

    /**
     * Both collaborators are held weakly, so this object does not by itself keep them reachable.
     * dispose nulls the fields themselves, which is why handlers test the field before calling
     * get().
     */
    WeakReference<MediaPlayerService> player = null;
    WeakReference<AnalyticService> analyticService = null;

    /**
     * Gates each outgoing analytics call and tracking event except the open call. It is set true
     * only by trackVideoOpenAndEnable and cleared by the constructor and
     * trackVideoCloseAndDisable.
     */
    private boolean enabled = false;

    /**
     * Accumulated milliseconds spent playing and paused, added by onStatus when a state is left.
     * They leave out the time in the current state, which leftoverTime adds at read time.
     */
    Long totalTimeView = null;
    Long totalTimePaused = null;
    Long totalTimeOnVideo = null;
    /**
     * Latest maximum reached time divided by duration, for example 0.5 at the halfway point.
     */
    Double maxPercentageReach = null;
    /**
     * One flag per milestone at 25, 50 and 75 percent. A set flag means the milestone has been
     * handled, and it stays set until reset.
     */
    boolean[] milestones = new boolean[3];
    long start = 0;
    /**
     * Millisecond timestamps of the last entry into PLAYING and PAUSED. onStatus subtracts them
     * from now when that state is left.
     */
    long statePlayingLast = 0;
    long statePausedLast = 0;
    /**
     * Current state and the time it was entered, used by leftoverTime to count time not yet folded
     * into the totals.
     */
    State stateLast = null;
    Long stateLastTs = null;

    /**
     * Carries play and pause events as a name, a one-shot flag (false in both triggers here) and a
     * data snapshot. These go to subscribers rather than straight to the analytics service.
     */
    public Event<Tuple.Tuple3<String, Boolean, Map<String, Object>>> videoTrackingEvent = new Event<Tuple.Tuple3<String, Boolean, Map<String, Object>>>();

    /**
     * View time already reported by playbackInfoEventData, so that each periodic event carries
     * only the increment.
     */
    Long timeViewSinceLastPlaybackInfoEvent = 0l;

    /**
     * Drives trackVideoPlaybackInfoEvent. At most one exists, because playbackInfoEventStart stops
     * the previous one first.
     */
    TimerInterval interval = null;

    /**
     * Subscribes to six player events with this object as the subscriber. reset runs last so the
     * Long counters are non-null before onStatus does arithmetic on them.
     */
    public MediaPlayerAnalytics(AnalyticService analyticService, MediaPlayerService player) {
        this.player = new WeakReference<MediaPlayerService>(player);

        this.enabled = false;

        player.safeToDraw().subscribe(this, safeToDraw -> {
            onSafeToDraw(safeToDraw);
            return Unit.INSTANCE;
        });

        player.getStateChanged().subscribe(this, onStatus -> {
            onStatus(onStatus);
            return Unit.INSTANCE;
        });

        player.getMaxTimeReachChange().subscribe(this, maxTimeReach -> {
            onMaxTimeReach(maxTimeReach);
            return Unit.INSTANCE;
        });

        player.playRequest().subscribe(this, () -> {
            onPlayRequest();
        });

        player.pauseRequest().subscribe(this, () -> {
            onPauseRequest();
        });

        player.seekRequest().subscribe(this, seekRequest -> onSeekRequest(seekRequest));

        this.analyticService = new WeakReference<AnalyticService>(analyticService);
        reset();
    }

    /**
     * Reads the player's current error and state. Any error gives "error" and PLAYING gives
     * "play"; everything else, including a missing player, gives "pause".
     */
    private String analyticPlayerState(State status) {
        MediaPlayerService player = this.player.get();
        if (player != null && player.getError() != null) return "error";
        if (player != null && player.getState() == State.PLAYING) return "play";
        return "pause";
    }

    /**
     * Returns the time spent so far in refState if it is the current state, else 0. For example,
     * PLAYING entered at 10000 ms with now at 14000 ms gives 4000.
     */
    private Long leftoverTime(State refState) {
        if (stateLast != refState) return 0l;
        return now() - stateLastTs;
    }

    private Long now() {
        return System.currentTimeMillis();
    }

    /**
     * Turns the maximum reached time into a fraction of the duration and passes it to milestone
     * tracking. For example, 60000 of 120000 ms gives 0.5, which collectData later reports as 50.
     */
    private Unit onMaxTimeReach(Long maxTimeReached) {
        if (player==null || analyticService==null) return Unit.INSTANCE;
        if (player.get()==null) {
            Logger.error("Missing MediaPlayer instance");
            return Unit.INSTANCE;
        }

        Long playerDuration = player.get().getDuration();
        double reach = maxTimeReached * 1.0d / playerDuration;
        maxPercentageReach = reach;

        trackMilestone(reach);

        return Unit.INSTANCE;
    }

    /**
     * Emits video_pause only when the player is drawable and not already PAUSED, so pausing a
     * paused player sends nothing.
     */
    private void onPauseRequest() {
        if (player==null || analyticService==null) return;
        MediaPlayerService player = this.player.get();
        if (player==null) return; // early exit
        if (!player.getSafeToDraw()) return; // early exit
        if (player.getState() == State.PAUSED) return; // early exit

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }
        boolean oneShot = false;
        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return;
        }
        videoTrackingEvent.trigger(new Tuple.Tuple3<>(
                "video_pause",
                oneShot,
                collectData()
        ));
    }

    /**
     * Works like onPauseRequest: it emits video_play unless the player is already PLAYING or not
     * yet drawable.
     */
    private void onPlayRequest() {
        if (player==null || analyticService==null) return;
        MediaPlayerService player = this.player.get();
        if (player==null) return; // early exit
        if (!player.getSafeToDraw()) return; // early exit
        if (player.getState() == State.PLAYING) return; // early exit

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }
        boolean oneShot = false;
        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return;
        }
        videoTrackingEvent.trigger(new Tuple.Tuple3<>(
                "video_play",
                oneShot,
                collectData()
        ));
    }

    /**
     * Reports video start each time drawing becomes safe, provided tracking is enabled and the
     * player has no error. A false value is ignored.
     */
    private Unit onSafeToDraw(Boolean isSafeToDraw) {
        if (player==null || analyticService==null) return Unit.INSTANCE;
        if (!isSafeToDraw) return Unit.INSTANCE;

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return Unit.INSTANCE;
        }

        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return Unit.INSTANCE;
        }

        MediaPlayerService player = this.player.get();
        if (player == null) return Unit.INSTANCE;
        if (player.getError() != null) return Unit.INSTANCE;

        analyticService.trackVideoStart(collectData());
        return Unit.INSTANCE;
    }

    /**
     * Reports a seek with its target divided by 1000 and rounded, so 90600 gives 91, alongside a
     * full data snapshot.
     */
    private Unit onSeekRequest(Long time) {
        if (player==null || analyticService==null) return Unit.INSTANCE;
        MediaPlayerService player = this.player.get();
        if (player==null) return Unit.INSTANCE; // early exit
        if (!player.getSafeToDraw()) return Unit.INSTANCE; // early exit

        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return Unit.INSTANCE;
        }
        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return Unit.INSTANCE;
        }
        analyticService.trackVideoSeek(
                collectData(),
                Commons.Maps.create("video_seek_time", Math.round(time / 1000d))
        );

        return Unit.INSTANCE;
    }

    /**
     * Treats first as the state left and second as the state entered. Entering PLAYING or PAUSED
     * stamps a start time, and leaving it adds the elapsed span to the matching total. For
     * example, PLAYING from 5000 to 8000 ms adds 3000 to totalTimeView.
     */
    private Unit onStatus(Tuple.Tuple2<State, State> arg) {

        stateLast = arg.second;
        stateLastTs = now();

        if (arg.second == State.PLAYING) statePlayingLast = now();
        if (arg.first == State.PLAYING) totalTimeView += (now() - statePlayingLast);

        if (arg.second == State.PAUSED) statePausedLast = now();
        if (arg.first == State.PAUSED) totalTimePaused += (now() - statePausedLast);

        return Unit.INSTANCE;
    }

    /**
     * Computes view time since the previous periodic event. For example, a total of 35000 ms with
     * 20000 already reported yields 15000, sent as 15, and moves the marker to 35000.
     */
    private Map<String, Object> playbackInfoEventData() {
        Long t = (totalTimeView + leftoverTime(State.PLAYING));
        Long vlt = t - timeViewSinceLastPlaybackInfoEvent;
        timeViewSinceLastPlaybackInfoEvent += vlt;

        return Commons.Maps.create(
                "video_last_time_view",
                toSeconds(vlt)
        );
    }

    /**
     * Handles every unflagged milestone from index 0 up to min, so a jump straight past 75 percent
     * still sends 25 and 50. The flag is set even while disabled, so that milestone is not sent
     * again before reset.
     */
    private void sendMissingMilestoneEvents(int min) {
        if (analyticService==null) return;
        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }
        for (int i = 0; i <= min; ++i) {
            if (!milestones[i]) {
                milestones[i] = true;
                if (!enabled) {
                    Logger.debug("not enabled, skipping event");
                    continue;
                }
                analyticService.trackVideoMilestone(i, collectData());
            }
        }
    }

    /**
     * Rounds milliseconds to the nearest second: 1499 gives 1 and 1500 gives 2.
     */
    private Long toSeconds(Long l) {
        return Math.round(l / 1000d);
    }

    /**
     * Maps the reach to the highest milestone index crossed: 0 from 25 percent, 1 from 50 and 2
     * from 75. Below 25 percent, or for streams that are not on demand, nothing is sent.
     */
    private void trackMilestone(Double newReach) {
        if (analyticService==null) return;
        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        MediaPlayerService player = this.player.get();
        if (player==null) return; // early exit
        if (player.getStreamingType() != StreamingType.ON_DEMAND) return; // early exit

        if (newReach >= 0.25d && newReach < 0.50d) {
            sendMissingMilestoneEvents(0);
        } else if (newReach >= 0.50d && newReach < 0.75d) {
            sendMissingMilestoneEvents(1);
        } else if (newReach >= 0.75d) {
            sendMissingMilestoneEvents(2);
        }
    }

    /**
     * Builds a new snapshot with times in whole seconds. An empty map is returned once the player
     * is gone.
     */
    public HashMap<String, Object> collectData() {
        HashMap<String, Object> data = new HashMap<>();
        if (player == null) {
            Logger.error("It should never happen that we get here while player was already disposed. Break here and inspect");
            return data;
        }
        if (player.get() == null) {
            Logger.error("Missing MediaPlayer instance");
            return data;
        }
        MediaPlayerService player = this.player.get();

        // A missing or empty audio track is reported as "default", and a missing or empty caption
        // track as "disabled".
        String audioTrack = player.getAudioTrack() != null && player.getAudioTrack().length() > 0 ? player.getAudioTrack() : "default";
        String ccTrack = (player.getCcTrack() == null || player.getCcTrack().length() <= 0) ? "disabled" : player.getCcTrack();
        if (ccTrack == "") ccTrack = "disabled";

        data.put("video_current_time", toSeconds(player.getCurrentTime()));
        data.put("video_duration", toSeconds(player.getDuration()));
        if(player.getVideoBitrate() != null) {
            data.put("video_current_bitrate", Math.round(player.getVideoBitrate() / 1000));
        }
        // Counts wall-clock time since reset, whatever the player state.
        data.put("video_total_time_on_video", toSeconds(now() - start));
        data.put("video_total_time_paused", toSeconds(totalTimePaused + leftoverTime(State.PAUSED)));
        data.put("video_total_time_view", toSeconds((totalTimeView + leftoverTime(State.PLAYING))));
        data.put("video_max_time_reach", toSeconds(player.getMaxTimeReach()));
        data.put("video_max_precentage_reach", Math.round(maxPercentageReach * 100));
        data.put("video_current_status", analyticPlayerState(player.getState()));
        data.put("video_current_audiotrack", audioTrack);
        data.put("video_current_closedcaption", ccTrack);
        return data;
    }

    /**
     * Stops the timer and drops both references. Handlers that fire afterwards see the null fields
     * and return early.
     */
    @Override
    public void dispose() {
        videoTrackingEvent.dispose();
        playbackInfoEventStop();
        player = null;
        analyticService = null;
    }

    /**
     * Subscriptions are not tracked here. Each call returns a new empty list, and setDisposables
     * ignores its argument.
     */
    @Override
    public List<Disposable> getDisposables() {
        return new ArrayList<>();
    }

    @Override
    public void setDisposables(List<? extends Disposable> value) {

    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Replaces any running timer with one that calls trackVideoPlaybackInfoEvent every
     * intervalSeconds. A null interval or a missing analytics service leaves no timer running.
     */
    public void playbackInfoEventStart(Long intervalSeconds) {
        playbackInfoEventStop();

        if (analyticService==null) return;
        if (intervalSeconds == null) return;
        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }

        interval = new TimerInterval(intervalSeconds, this::trackVideoPlaybackInfoEvent);
    }

    public void playbackInfoEventStop() {
        if (interval != null) {
            interval.dispose();
        }
        interval = null;
    }

    /**
     * Zeroes all counters and milestone flags and stamps every timestamp with the same instant, so
     * all totals restart together.
     */
    public void reset() {
        totalTimeView = 0l;
        totalTimePaused = 0l;
        totalTimeOnVideo = 0l;
        stateLastTs = now();
        statePlayingLast = stateLastTs;
        statePausedLast = stateLastTs;
        timeViewSinceLastPlaybackInfoEvent = 0l;

        maxPercentageReach = 0d;
        milestones[0] = false;
        milestones[1] = false;
        milestones[2] = false;

        start = now();
    }

    /**
     * Sends video close only while enabled, so repeated calls report at most once, then disables
     * tracking.
     */
    public void trackVideoCloseAndDisable(Map<String, Object> data) {
        if (analyticService==null) return;
        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }
        if (enabled) analyticService.trackVideoClose(data);
        enabled = false;
    }

    /**
     * Enables tracking and resets before the open call, so counters start at the open.
     */
    public void trackVideoOpenAndEnable() {
        if (analyticService==null) return;
        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            Logger.error("Missing analytic service");
            return;
        }
        enabled = true;
        reset();
        analyticService.trackVideoOpen();
    }

    /**
     * Timer callback that sends a snapshot plus the view-time increment. If the analytics service
     * has been collected, it stops the timer instead. The increment marker only moves when an
     * event is actually sent.
     */
    public void trackVideoPlaybackInfoEvent() {
        if (player == null) return;
        if (analyticService==null) return;
        AnalyticService analyticService = this.analyticService.get();
        if (analyticService == null) {
            playbackInfoEventStop();
            return;
        }
        if (!enabled) {
            Logger.debug("not enabled, skipping event");
            return;
        }
        analyticService.trackVideoPlaybackInfoEvent(collectData(), playbackInfoEventData());
    }
}
