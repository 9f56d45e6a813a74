/*
 * Builds Scheduler directly on a RealmTaskRepository, the application context and the AlarmManager
 * that Robolectric shadows, and checks what happens to past dates. scheduleTask with a past date
 * stores the task but sets no alarm, while reScheduleTasks gives a task that is already overdue an
 * alarm at the current time or later.
 */
package com.renrovo.android.ottframework.core.scheduler

import android.app.AlarmManager
import android.content.Context
import com.renrovo.android.ottframework.core.scheduler.realm.RealmTaskRepository
import com.renrovo.android.ottframework.core.scheduler.tasks.NotificationTask
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Local scheduled notifications: a task for a past date is kept in Realm but sets no alarm (ScheduledNotificationJobTest runs a future one). */
@RunWith(RobolectricTestRunner::class)
class SchedulerJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Each call inits Realm and opens a new repository over the same configuration, so assertions
     * read what the scheduler stored through a different instance.
     */
    private fun repository(): RealmTaskRepository {
        Realm.init(context)
        return RealmTaskRepository(RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build())
    }

    @Test
    fun aPastTaskIsStoredButSetsNoAlarm() {
        val scheduler = Scheduler(repository(), context, alarmManager)

        // One second in the past: the task is stored, but no alarm is set.
        scheduler.scheduleTask(NotificationTask(8, "t", "s", "sub"), Date(System.currentTimeMillis() - 1_000))

        assertEquals(null, shadowOf(alarmManager).nextScheduledAlarm)
        assertEquals(1, repository().tasks.size)
    }

    @Test
    fun aStoredTaskOverdueAtBootGetsItsAlarmNow() {
        val now = System.currentTimeMillis()
        repository().saveTask(NotificationTask(9, "t", "s", "sub"), Date(now - 60_000))

        // reScheduleTasks is what a boot calls; here it runs on a task saved straight to the
        // repository, with no alarm set before.
        Scheduler(repository(), context, alarmManager).reScheduleTasks()

        // The task was due 60 s before now, yet its alarm is set at now or later, not at the past
        // date.
        assertTrue(shadowOf(alarmManager).nextScheduledAlarm!!.triggerAtTime >= now)
    }
}
