/*
 * Maps a NotificationTask and its run date to a Realm row and back, carrying the id, title and
 * both subtitles unchanged.
 */
package com.renrovo.android.ottframework.core.scheduler.realm.tasks

import com.renrovo.android.ottframework.core.scheduler.tasks.NotificationTask

import java.util.Date

class RealmNotificationTaskConverter {

    fun convertToRealm(task: NotificationTask, date: Date): RealmNotificationTask {
        return RealmNotificationTask(task.id, task.title, task.shortSubtitle, task.subTitle, date)
    }

    fun convertFromRealm(notificationTask: RealmNotificationTask): Pair<NotificationTask, Date> {
        // A row whose date is null makes this throw NullPointerException; rows written through
        // convertToRealm always have a date.
        return Pair(NotificationTask(notificationTask.taskId, notificationTask.title!!,
                notificationTask.shortSubtitle!!, notificationTask.subTitle!!),
                notificationTask.date!!)
    }
}
