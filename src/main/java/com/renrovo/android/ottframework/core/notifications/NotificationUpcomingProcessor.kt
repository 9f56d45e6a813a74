/*
 * Schedules a notification task built from an item at a date the subclass chooses; subclasses
 * decide both what the task contains and when it fires.
 */
package com.renrovo.android.ottframework.core.notifications

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.scheduler.TaskScheduler
import com.renrovo.android.ottframework.core.scheduler.tasks.NotificationTask

import java.util.Date

abstract class NotificationUpcomingProcessor(private val taskScheduler: TaskScheduler){
    fun addUpcomingNotification(item: Item) {
        val task = createTask(item)
        val notificationDate = getNotificationDate(item)
        taskScheduler.scheduleTask(task, notificationDate)
    }

    protected abstract fun getNotificationDate(item: Item): Date
    protected abstract fun createTask(item: Item): NotificationTask
}
