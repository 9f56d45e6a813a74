/*
 * Stores scheduled tasks in Realm as RealmNotificationTask rows, converting to and from
 * NotificationTask with RealmNotificationTaskConverter. Each call opens a Realm from the given
 * configuration and closes it when done.
 */
package com.renrovo.android.ottframework.core.scheduler.realm

import com.renrovo.android.ottframework.core.scheduler.TaskRepository
import com.renrovo.android.ottframework.core.scheduler.realm.tasks.RealmNotificationTask
import com.renrovo.android.ottframework.core.scheduler.realm.tasks.RealmNotificationTaskConverter
import com.renrovo.android.ottframework.core.scheduler.tasks.NotificationTask
import com.renrovo.android.ottframework.core.scheduler.tasks.Task

import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.Date

class RealmTaskRepository(private val configuration: RealmConfiguration) : TaskRepository {

    private val realmNotificationTaskConverter = RealmNotificationTaskConverter()

    override fun saveTask(task: Task, date: Date) {
        // Only NotificationTask is persisted; any other Task is skipped silently and so is not
        // rescheduled after a reboot.
        if (task is NotificationTask) {
            Realm.getInstance(configuration).use { realm ->
                realm.beginTransaction()
                realm.copyToRealm(realmNotificationTaskConverter.convertToRealm(task, date))
                realm.commitTransaction()
            }
        }
    }

    override fun removeTask(taskId: Long) {
        Realm.getInstance(configuration).use { realm ->
            val task = realm.where(RealmNotificationTask::class.java)
                    .equalTo("taskId", taskId)
                    .findFirst()
            // Only the first row with this id is deleted; an unknown id does nothing.
            if (task != null) {
                realm.beginTransaction()
                task.deleteFromRealm()
                realm.commitTransaction()
            }
        }
    }

    override val tasks: List<Pair<Task, Date>>
        get() {
            // Conversion runs inside use, so the managed rows are read before the Realm closes and
            // the returned pairs no longer depend on it.
            Realm.getInstance(configuration).use { realm ->
                return realm.where(RealmNotificationTask::class.java)
                        .findAll().map { realmNotificationTaskConverter.convertFromRealm(it) }
            }
        }
}
