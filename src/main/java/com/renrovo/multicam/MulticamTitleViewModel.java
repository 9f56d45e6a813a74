/*
 * Backs a multicam title bar: a title, a position such as "2/5", and whether the field icon shows.
 * The constructor may fire the selection command once and works out icon visibility from the camId
 * values in the list. It then subscribes to updates on the UI thread, and each update refreshes
 * the title, the selection and the indicator. doOpenField toggles the field action and records an
 * analytics click. dispose ends the subscription.
 */
package com.renrovo.multicam;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class MulticamTitleViewModel extends ViewModel
{
    private String title;
    private String videoIndicator;
    private boolean iconVisibility;

    private boolean disposed;
    private IDisposable videoSubscription;

    private ActionItem actionItemField;

    /**
     * Holds a 1-based position for display, with 0 left when the current association is not in the
     * list.
     */
    private int currentSelected = 0;
    private IAnalyticsEventTracker eventTracker;

    public MulticamTitleViewModel(
            IObservable<MulticamAssociation> update,
            final List<MulticamAssociation> videoReferences,
            boolean autoLoadSelectedIndex,
            ICommand selectionChanged,
            ActionItem actionItemField,
            IAnalyticsEventTracker eventTracker,
            boolean enabledIconField)
    {
        this.actionItemField = actionItemField;
        this.eventTracker = eventTracker;
        this.enabledIconField = enabledIconField;

        List<String> requestedArgs = new ArrayList<String>();

        // The command gets the whole list, not one item, and only when the list is non-empty and
        // canExecute allows it.
        if (autoLoadSelectedIndex && selectionChanged.canExecute(videoReferences))
        {
            if (videoReferences.size() > 0)
                selectionChanged.execute(videoReferences);
        }

        // With an empty list, visibility keeps its false default, because the setter is never
        // reached.
        if (videoReferences.size() > 0)
        {
            List<MulticamAssociation> referencesWithMulticam =
                    Iterables.monoFrom(videoReferences)
                            .where(isMulticam()).toList();

            // The icon needs both the enabling flag and at least one association whose camId is
            // not "".
            if (this.enabledIconField && referencesWithMulticam.size() > 0)
                setIconVisibility(true);
            else
                setIconVisibility(false);
        }

        if (disposed) return;
        // Observing on the UI thread keeps the property changes raised in onNext on that thread;
        // the handle is kept so dispose can end it.
        videoSubscription = Observables.from(update)
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<MulticamAssociation>()
                {
                    @Override
                    public void onNext(MulticamAssociation value)
                    {
                        setTitle(value.title);

                        selected = value;
                        // indexOf matches by equals, so the third of three items gives "3/3", and
                        // an association missing from the list gives "0/3".
                        currentSelected = videoReferences.indexOf(value) + 1;
                        setVideoIndicator(currentSelected + "/" + videoReferences.size());
                    }
                });
    }

    /**
     * Treats an association as multicam when its camId differs from "", so a null camId would
     * throw here.
     */
    private static Predicate<MulticamAssociation> isMulticam()
    {
        return new Predicate<MulticamAssociation>()
        {
            @Override
            public Boolean invoke(MulticamAssociation arg)
            {
                return !arg.camId.equals("");
            }
        };
    }

    public boolean canOpenField()
    {
        return iconVisibility;
    }

    /**
     * Works as a toggle: a running action is cancelled, and a stopped one is started after the
     * click is tracked.
     */
    public void doOpenField()
    {
        if (actionItemField != null)
        {
            if (actionItemField.isRunning())
                actionItemField.cancel();
            else
            {
                // Tracked only once selected has been set by an update from the observable.
                if (selected != null)
                    eventTracker.track(new AnalyticsPayload(
                            new AnalyticsCoreEvents.AnalyticsMulticamFieldClick(selected.multicamType.toLowerCase(), true)));

                actionItemField.run();
            }
        }
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Raises "Title" on every call, even when the value is unchanged, unlike setIconVisibility.
     */
    private void setTitle(String title)
    {
        this.title = title;
        raisePropertyChanged("Title");
    }

    public String getVideoIndicator()
    {
        return videoIndicator;
    }

    private void setVideoIndicator(String videoIndicator)
    {
        this.videoIndicator = videoIndicator;
        raisePropertyChanged("VideoIndicator");
    }

    public boolean getIconVisibility()
    {
        return iconVisibility;
    }

    /**
     * Raises the change only when the value actually changes, so repeated equal calls stay silent.
     */
    private void setIconVisibility(boolean iconVisibility)
    {
        if (this.iconVisibility == iconVisibility)
            return;

        this.iconVisibility = iconVisibility;
        raisePropertyChanged("IconVisibility");
    }

    /**
     * Written from onNext on the UI thread and read by doOpenField; it stays null until the first
     * update arrives.
     */
    private MulticamAssociation selected;
    private String videoId;
    private String camId;
    private boolean needToDelegateStartOfVideo;
    private boolean enabledIconField;

    /**
     * Safe to call more than once: the flag stops a second call, and the subscription is released
     * and nulled only once.
     */
    @Override
    public void dispose()
    {
        if (disposed) return;

        disposed = true;

        if (videoSubscription != null)
        {
            videoSubscription.dispose();
            videoSubscription = null;
        }
    }
}
