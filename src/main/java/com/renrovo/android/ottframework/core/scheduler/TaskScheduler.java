/*
 * Contract for running a Task at a given Date, cancelling a scheduled task by its numeric id, and
 * scheduling tasks again in bulk.
 */
package com.renrovo.android.ottframework.core.scheduler;

import android.support.annotation.NonNull;

import com.renrovo.android.ottframework.core.scheduler.tasks.Task;

import java.util.Date;

public interface TaskScheduler {
    void scheduleTask(@NonNull Task task, @NonNull Date date);

    void removeTask(long taskId);

    void reScheduleTasks();
}
