package com.renrovo.android.ottframework.core.scheduler

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.renrovo.android.ottframework.core.OttTestApp
import com.renrovo.android.ottframework.core.scheduler.realm.RealmTaskRepository
import com.renrovo.android.ottframework.core.scheduler.tasks.NotificationTask
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/**
 * Local scheduled notifications: a task set for a time fires through the alarm and its receiver,
 * which shows the notification; after a reboot the stored tasks are set again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OttTestApp::class)
class ScheduledNotificationJobTest {
    private val app = RuntimeEnvironment.getApplication() as OttTestApp
    private val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val alarms = shadowOf(alarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val scheduler get() = app.kodein.direct.instance<TaskScheduler>()

    private fun fireNextAlarm() {
        // taken off the alarm list, as the system does when it fires
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTaskFiresItsNotificationAndABootSetsTheOthersAgain() {
        val at = Date(System.currentTimeMillis() + 3_600_000)
        scheduler.scheduleTask(NotificationTask(41, "Round 4", "Tee off at 8:00", "Tee off at 8:00 on the 1st"), at)
        scheduler.scheduleTask(NotificationTask(42, "Round 4", "Leaders out at 9:40", "Leaders out at 9:40"), Date(at.time + 60_000))

        fireNextAlarm()

        val shown = notifications.getNotification(41)
        assertEquals("Round 4", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tee off at 8:00", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("com.renrovo.android.pgatour.activities.SplashActivity",
                shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // the fired task is no longer stored (the store the scheduler is built on)
        assertEquals(listOf(42L), RealmTaskRepository(RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build()).tasks.map { it.first.id })

        // a reboot clears the alarms; the boot broadcast sets the stored task again
        alarmManager.cancel(alarms.peekNextScheduledAlarm()!!.operation!!)
        assertNull(alarms.peekNextScheduledAlarm())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(at.time + 60_000, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        fireNextAlarm()
        assertEquals("Leaders out at 9:40", notifications.getNotification(42).extras.getString(Notification.EXTRA_TEXT))
    }
}
