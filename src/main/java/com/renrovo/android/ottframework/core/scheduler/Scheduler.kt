/*
 * Implements TaskScheduler on top of AlarmManager and a TaskRepository. A public scheduling call
 * stores the task with its date and sets a wake-up alarm, whose broadcast carries the task to
 * ScheduledTaskReceiver. Rescheduling replays every stored entry without storing it again.
 */
package com.renrovo.android.ottframework.core.scheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renrovo.android.ottframework.core.scheduler.ScheduledTaskReceiver.Companion.TASK
import com.renrovo.android.ottframework.core.scheduler.tasks.Task

import timber.log.Timber

import java.util.Date

class Scheduler(
        private val taskRepository: TaskRepository,
        private val context: Context,
        private val alarmManager: AlarmManager) : TaskScheduler {

    /**
     * Packs the task the way the receiver unpacks it: a Bundle under TASK inside the intent extra
     * TASK. The request code is the task id as an Int, so scheduling the same id again yields a
     * matching PendingIntent, and FLAG_CANCEL_CURRENT replaces the earlier one.
     */
    private fun createIntent(task: Task): PendingIntent {
        val bundle = Bundle()
        bundle.putParcelable(TASK, task)

        val intent = Intent(context, ScheduledTaskReceiver::class.java)
        intent.putExtra(TASK, bundle)
        return PendingIntent.getBroadcast(context, task.id.toInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    override fun reScheduleTasks() {
        for (task in taskRepository.tasks) {
            // These entries already sit in the repository, so saving them again is skipped.
            scheduleTask(task.first, task.second, false)
        }
    }

    override fun removeTask(taskId: Long) {
        taskRepository.removeTask(taskId)
    }

    override fun scheduleTask(task: Task, date: Date) {
        scheduleTask(task, date, true)
    }

    private fun scheduleTask(task: Task, scheduledDate: Date, saveToRepository: Boolean) {
        Timber.d("scheduling task")
        if (saveToRepository) {
            taskRepository.saveTask(task, scheduledDate)
        }
        val currentDate = System.currentTimeMillis()
        // A date at or before now sets no alarm for a new task; a stored one, overdue after a
        // reboot, gets an alarm for now, so it still runs.
        if (scheduledDate.time > currentDate) {
            Timber.d("setting alarm")
            // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device when that time
            // comes.
            alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledDate.time, createIntent(task))
        } else if (!saveToRepository) {
            Timber.d("setting alarm for overdue task")
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentDate, createIntent(task))
        }
    }
}
