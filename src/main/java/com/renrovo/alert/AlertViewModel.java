/*
 * Shows each alert published by the alert manager in the alert overlay and handles its timing,
 * closing and opening actions. For each alert it registers an overlay listener, fills the bound
 * title, description and game time, shows the overlay and tracks an open event. When the overlay
 * reports it is shown, an automatic hide is scheduled after displayTime ms. When the overlay is
 * hidden, the listener is removed and the manager is re-enabled 500 ms later, which lets the next
 * alert through. The user's close and open actions cancel the pending hide and close the overlay
 * themselves.
 */
package com.renrovo.alert;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IOverlayManager;

import java.util.concurrent.TimeUnit;

public class AlertViewModel extends ViewModel {

    private static final String GOAL_ALERT = "goalAlert";
    private boolean visibilityGameTime, visibilityDescription;
    private String title, description, gameTime;
    private ICommand videoSelectedCommand;
    private boolean disposed;
    private IDisposable subscription;
    private IOverlayManager manager;
    private IOverlayManager.IOverlayManagerListener listener;
    private Runnable runnableHide;
    private Alerts currentAlert;
    private IAnalyticsEventTracker eventTracker;
    private AlertManager alertManager;

    public AlertViewModel(final AlertManager alertManager, final IOverlayManager manager, ActionItem actionItem, ICommand videoSelectedCommand, final int displayTime, final IAnalyticsEventTracker eventTracker) {

        this.manager = manager;
        this.alertManager = alertManager;

        this.videoSelectedCommand = videoSelectedCommand;

        this.eventTracker = eventTracker;

        listener = new IOverlayManager.IOverlayManagerListener() {

            @Override
            public void onOverlayShown(String s) {
                // Overlay events carry a name, so only the alert overlay's own events are acted
                // on.
                if (s.equals(ModuleAlert.overlay_name))
                    UiThreadScheduler.instance.schedule(runnableHide, displayTime, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onOverlayHidden(String s) {
                if (s.equals(ModuleAlert.overlay_name)) {
                    // Removing the listener here balances the add done for each alert, so one
                    // listener is registered while an alert is showing.
                    manager.removeListener(listener);
                    // Re-enabling happens 500 ms after the hide, so the next alert can appear no
                    // sooner than that.
                    UiThreadScheduler.instance.schedule(new Runnable() {

                        @Override
                        public void run() {
                            alertManager.setEnabled(true);

                        }
                    }, 500, TimeUnit.MILLISECONDS);
                }
            }

            @Override
            public void onOverlayCreated(String s) {
                // do nothing

            }

            @Override
            public void onOverlayDestroyed(String s) {
                // do nothing
            }

        };

        // Assigned before the alert subscription is made, so the scheduled hide reads a filled
        // field.
        runnableHide = new Runnable() {

            @Override
            public void run() {
                closeAndRelease();
            }
        };

        subscription = Observables.from(Observables.asObservable(alertManager.getAlertSubject())).subscribe(new Observer<Alerts>() {

            @Override
            public void onNext(Alerts value) {

                // The listener is added before show, so the shown event that starts the auto-hide
                // timer is not missed.
                manager.addListener(listener);

                currentAlert = value;

                setTitle(currentAlert.Body.Text);
                setDescription(currentAlert.Body.Detail);
                setGameTime(currentAlert.Body.GameTime);

                manager.begin().show(ModuleAlert.overlay_name).commit();

                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertOpen(currentAlert.Body.VideoId, GOAL_ALERT, false)));
            }
        });
    }

    private void closeAndRelease() {
        manager.begin().hide(ModuleAlert.overlay_name).commit();
        // Every close path ends here, so an AlertClose event is tracked on auto-hide, close click
        // and video open alike.
        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertClose(currentAlert.Body.VideoId, GOAL_ALERT, false)));
    }

    private void setDescription(String description) {
        // An empty description only hides the field; the previous text is kept, not cleared.
        if (description.equals("")) {
            setVisibilityDescription(false);
            return;
        }

        setVisibilityDescription(true);
        this.description = description;
        raisePropertyChanged("Description");
    }

    private void setGameTime(String gameTime) {
        // Same rule as the description: empty hides the game time and leaves the old value in
        // place.
        if (gameTime.equals("")) {
            setVisibilityGametime(false);
            return;
        }

        setVisibilityGametime(true);
        this.gameTime = gameTime;
        raisePropertyChanged("GameTime");
    }

    private void setTitle(String title) {
        this.title = title;
        raisePropertyChanged("Title");
    }

    private void setVisibilityDescription(boolean visibilityDescription) {
        if (this.visibilityDescription == visibilityDescription)
            return;

        this.visibilityDescription = visibilityDescription;
        raisePropertyChanged("VisibilityDescription");
    }

    private void setVisibilityGametime(boolean visibilityGameTime) {
        // Visibility setters notify only on an actual change.
        if (this.visibilityGameTime == visibilityGameTime)
            return;

        this.visibilityGameTime = visibilityGameTime;
        raisePropertyChanged("VisibilityGametime");
    }

    @Override
    public void dispose() {
        if (disposed)
            return;

        disposed = true;
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    public void doClose() {
        // Stopping the pending hide keeps closeAndRelease from running a second time for this
        // alert; currentAlert is read, so an alert must already have been shown.
        UiThreadScheduler.instance.stop(runnableHide);
        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertCloseClick(currentAlert.Body.VideoId, GOAL_ALERT, true)));
        closeAndRelease();

    }

    public void doOpenVideo() {
        if (videoSelectedCommand == null)
            return;

        // The command decides whether this alert can be opened; when it refuses, the overlay stays
        // and the auto-hide timer keeps running.
        if (videoSelectedCommand.canExecute(currentAlert)) {
            videoSelectedCommand.execute(currentAlert);
            eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertClick(currentAlert.Body.VideoId, GOAL_ALERT, true)));
            UiThreadScheduler.instance.stop(runnableHide);

            closeAndRelease();
        }
    }

    public String getDescription() {
        return description;
    }

    public String getGameTime() {
        return gameTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisibilityDescription() {
        return visibilityDescription;
    }

    public boolean isVisibilityGametime() {
        return visibilityGameTime;
    }

    /**
     * Both actions are always offered to the view.
     */
    public boolean canClose() {
        return true;
    }

    public boolean canOpenVideo() {
        return true;
    }

}
