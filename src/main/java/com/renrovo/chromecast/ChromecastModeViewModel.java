/*
 * Mirrors the cast receiver for the chromecast-mode controls: seekbar position and maximum, title,
 * live flags and play-button state, with a property change raised on each update. Three
 * subscriptions on the manager feed it: position paired with duration, a dismiss signal that
 * resets the fields, and player state driving PlayMode. Button handlers update flags first and
 * then send manager commands. A seek is bracketed by doStartSeek and doEndSeek, so incoming
 * positions do not move the thumb while the user drags, and the final value is sent when the drag
 * ends. dispose releases the subscriptions.
 */
package com.renrovo.chromecast;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Tuple;

public class ChromecastModeViewModel extends ViewModel {
    /**
     * value and maximumValue back the seekbar; seekMilliseconds is the step added to or taken from
     * value by the forward and backward seeks.
     */
    private int                             maximumValue, value, seekMilliseconds;
    private String                          title;
    private IDisposable                     subscriptionVideo, subscriptionDismiss, subscriptionChromecastPlayerState;
    private IChromecastManager              chromecastManager;
    private boolean                         isSeekStarted, isLiveMode,isLive,isGoLive;
    private int                             duration;
    private IAnalyticsEventTracker          tracker;
    private boolean playVisible, pauseVisible;

    public ChromecastModeViewModel(IChromecastManager chromecastManager,IAnalyticsEventTracker tracker,int seekMilliseconds) {
        this.chromecastManager = chromecastManager;
        this.tracker = tracker;
        this.seekMilliseconds = seekMilliseconds;
        title = "";
        duration = 0;

        // Positions of zero or less and repeated positions are dropped before pairing with the
        // latest duration; pairs with a duration of zero or less and repeated pairs are then
        // dropped. Example: position 5000 with duration 0 is held back until duration 60000
        // arrives, and then (5000, 60000) goes through.
        subscriptionVideo = Observables
                .from(chromecastManager.getChromecastPositionSubject())
                .where(new Func<Integer, Boolean>() {
                    public Boolean invoke(Integer value) {
                        return value > 0;
                    }
                }).distinctUntilChanged()
                .combineLatest(chromecastManager.getChromecastDurationSubject())
                .where(new Func<Tuple.Pair<Integer, Integer>, Boolean>() {
                    public Boolean invoke(Tuple.Pair<Integer, Integer> value) {
                        return value.getSecondValue() > 0;
                    }
                }).distinctUntilChanged()
                .subscribe(new Observer<Tuple.Pair<Integer, Integer>>() {
            @Override
            public void onNext(Tuple.Pair<Integer, Integer> p) {
                // Position is applied before the maximum, and not while the user is dragging. A
                // position past the old maximum is briefly out of range until the maximum is set.
                if (!isSeekStarted) {
                    setValue(p.getFirstValue());
                }
                setMaximumValue(p.getSecondValue());
            }
        });

        subscriptionDismiss = Observables.from(chromecastManager.getChromecastDismissSubject()).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                // Only a false dismiss value resets the controls; true is ignored.
                if (!value) {
                    reSetAll();
                }
            }
        });

        subscriptionChromecastPlayerState = chromecastManager.getChromecastPlayerStateSubject().subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                setPlayMode(value);
            }
        });
    }

    /**
     * Clears the play state and seekbar, then reads title and live state from the manager as they
     * are at this moment.
     */
    private void reSetAll() {
        setPlayMode(false);
        setValue(0);
        setMaximumValue(0);
        setTitle(chromecastManager.getVideoData().title);
        setLiveMode(chromecastManager.isLive());
    }

    private void setDuration(int value) {
        if (duration == value) return;
        duration = value;
        raisePropertyChanged("Duration");
    }

    /**
     * Unlike setDuration, setPlayMode and setTitle, this setter and the two below raise a change
     * even when the value is the same.
     */
    private void setGoLive(boolean value) {
        isGoLive = value;
        raisePropertyChanged("GoLive");
    }

    private void setLive(boolean value) {
        isLive = value;
        raisePropertyChanged("Live");
    }

    private void setLiveMode(boolean value) {
        isLiveMode = value;
        raisePropertyChanged("LiveMode");
    }

    private void setPlayMode(boolean value) {
        if (playVisible == value) return;

        playVisible = value;
        raisePropertyChanged("PlayMode");
    }

    private void setTitle(String value) {
        if (title.equals(value)) return;
        title = value;
        raisePropertyChanged("Title");
    }

    public void dispose() {
        if (subscriptionDismiss != null) {
            subscriptionDismiss.dispose();
            subscriptionDismiss = null;
        }

        if (subscriptionVideo != null) {
            subscriptionVideo.dispose();
            subscriptionVideo = null;
        }

        if (subscriptionChromecastPlayerState != null) {
            subscriptionChromecastPlayerState.dispose();
            subscriptionChromecastPlayerState = null;
        }
    }

    /**
     * The live state is set in the view model before the commands go out, and play is sent before
     * seekContent, which receives -1 rather than a position taken from value.
     */
    public void doClickGoLive() {
        setPlayMode(false);
        setGoLive(false);
        setLive(true);

        chromecastManager.playContent();
        chromecastManager.seekContent(-1);
    }

    /**
     * After a pause PlayMode becomes true, Live is cleared and GoLive is raised; the click is
     * tracked before the pause is sent.
     */
    public void doClickPause() {
        setPlayMode(true);
        setLive(false);
        setGoLive(true);

        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastPauseClick(true)));
        chromecastManager.pauseContent();
    }

    public void doClickPlay() {
        setPlayMode(false);

        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastPlayClick(true)));
        chromecastManager.playContent();
    }

    /**
     * Clears the drag flag so position updates apply again, then seeks to value, which holds
     * whatever the view set during the drag.
     */
    public void doEndSeek() {
        isSeekStarted = false;

        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastSeekbarClick(true)));
        chromecastManager.seekContent(value);
    }

    /**
     * The target is not bounded here: with value 3000 and a 10000 step, seekContent receives
     * -7000.
     */
    public void doSeekBackward() {
        chromecastManager.seekContent(value - seekMilliseconds);
    }

    /**
     * Likewise unbounded above: value plus the step is sent even past maximumValue.
     */
    public void doSeekForward() {
        chromecastManager.seekContent(value + seekMilliseconds);
    }

    public void doStartSeek() {
        isSeekStarted = true;
    }

    public int getDuration() {
        return duration;
    }

    public int getMaximumValue(){
        return maximumValue;
    }
    public String getTitle() {return title;}
    public int getValue() {return value;}

    /**
     * These getters box the primitive flags into Boolean.
     */
    public Boolean isGoLive() {
        return isGoLive;
    }
    public Boolean isLive() {
        return isLive;
    }
    public Boolean isLiveMode() {
        return isLiveMode;
    }
    public Boolean isPlayMode() {
        return playVisible;
    }

    /**
     * Equal values raise no event, so a repeated position or duration produces no "Value" or
     * "MaximumValue" change.
     */
    public void setMaximumValue(int value) {
        if (value == maximumValue) return;
        maximumValue = value;
        raisePropertyChanged("MaximumValue");
    }
    public void setValue(int value) {
        if (value == this.value) return;
        this.value = value;
        raisePropertyChanged("Value");
    }

    /**
     * Every command is always enabled.
     */
    public boolean canClickGoLive() { return true; }
    public boolean canClickPause() { return true; }
    public boolean canClickPlay() { return true; }
    public boolean canEndSeek() { return true; }
    public boolean canSeekBackward() { return true; }
    public boolean canSeekForward() { return true; }
    public boolean canStartSeek() { return true; }
}
