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

/** Local scheduled notifications: the task is kept in Realm and an alarm is set for its date. */
@RunWith(RobolectricTestRunner::class)
class SchedulerJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun repository(): RealmTaskRepository {
        Realm.init(context)
        return RealmTaskRepository(RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build())
    }

    @Test
    fun aFutureTaskIsStoredAndSetAsAnAlarm() {
        val scheduler = Scheduler(repository(), context, alarmManager)
        val date = Date(System.currentTimeMillis() + 60_000)

        scheduler.scheduleTask(NotificationTask(7, "Round 1", "Tee off", "Tee off at 8:00"), date)

        val alarm = shadowOf(alarmManager).nextScheduledAlarm!!
        assertEquals(date.time, alarm.triggerAtTime)
        // a second repository on the same configuration reads the stored task back
        assertEquals(listOf(NotificationTask(7, "Round 1", "Tee off", "Tee off at 8:00") to date), repository().tasks)

        scheduler.removeTask(7)
        assertTrue(repository().tasks.isEmpty())
    }

    @Test
    fun aPastTaskIsStoredButSetsNoAlarm() {
        val scheduler = Scheduler(repository(), context, alarmManager)

        scheduler.scheduleTask(NotificationTask(8, "t", "s", "sub"), Date(System.currentTimeMillis() - 1_000))

        assertEquals(null, shadowOf(alarmManager).nextScheduledAlarm)
        assertEquals(1, repository().tasks.size)
    }
}
