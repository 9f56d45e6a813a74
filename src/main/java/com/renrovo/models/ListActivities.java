/*
 * Process-wide registry of open activities, with a one-item replay subject that broadcasts a
 * request to close every activity except a given one. getInstance creates the instance lazily.
 * disposeListActivities drops it, so the next getInstance starts with an empty list and a new
 * subject.
 */
package com.renrovo.models;

import android.app.Activity;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListActivities implements Serializable
{

    private static ListActivities instance;
    private List<Activity> activityList;
    private ISubject<Activity> closeForcedCalled;


    private ListActivities()
    {
        activityList = new ArrayList<Activity>();
        // The buffer of 1 lets a subscriber that arrives late still receive the most recent close
        // request.
        closeForcedCalled = new ReplaySubject<Activity>(1);
    }

    public static ListActivities getInstance()
    {
        if (instance == null)
            instance = new ListActivities();
        return instance;
    }

    public void addActivity(Activity activity)
    {
        // Adding an activity already in the list does nothing, so it appears at most once.
        if (!activityList.contains(activity))
            activityList.add(activity);
    }

    public void callFinishActivities(Activity exceptThisActvity)
    {
        // Only emits the activity to keep open; subscribers of the subject do the actual closing.
        closeForcedCalled.onNext(exceptThisActvity);
    }

    public void disposeListActivities()
    {
        // Callers still holding the old instance keep its list and subject.
        instance = null;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public IObservable<Activity> getSubjectClosedForcedCalled()
    {
        return closeForcedCalled;
    }

    public void removeActivity(Activity activity)
    {
        if (activityList.contains(activity))
            activityList.remove(activity);
    }
}
