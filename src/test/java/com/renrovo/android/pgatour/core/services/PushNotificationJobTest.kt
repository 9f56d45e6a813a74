package com.renrovo.android.pgatour.core.services

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.renrovo.android.pgatour.App
import com.renrovo.android.pgatour.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * A push message through the app's messaging service: it is tracked as delivered and shown as a
 * notification; pressing it opens the splash screen with the message's ids, swiping it away tracks
 * the dismissal.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationJobTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun tracked() = ShadowLog.getLogsForTag("MobileCore").map { it.msg }.filter { it.startsWith("trackAction tracking") }

    /** What the system does with a notification's pending intent: the broadcast reaches the receiver it names. */
    private fun deliver(broadcast: Intent) =
            (Class.forName(broadcast.component!!.className).newInstance() as BroadcastReceiver).onReceive(app, broadcast)

    /** How many of the app's activities are started (the app counts them per process; earlier tests leave theirs started). */
    private fun startedActivities(count: Int) =
            App::class.java.getDeclaredField("startedActivities").apply { isAccessible = true }.setInt(null, count)

    @Test
    fun aMessageBecomesANotificationWhosePressOpensTheSplash() {
        Robolectric.setupService(FirebaseMessagingServiceImpl::class.java).onMessageReceived(RemoteMessage(
                mapOf("_dId" to "d-7", "_mId" to "m-9", "title" to "Final round", "body" to "The leaders tee off at 2 pm")))

        assertEquals(1, tracked().size)
        assertEquals(true, tracked()[0].contains("action=7"))
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Final round", shadowOf(notification).contentTitle)
        assertEquals("The leaders tee off at 2 pm", shadowOf(notification).contentText)

        deliver(shadowOf(notification.deleteIntent).savedIntent)
        assertEquals(2, tracked().size)
        assertEquals(true, tracked()[1].contains("action=1"))

        // pressed while the app is on screen: nothing more opens
        startedActivities(1)
        deliver(shadowOf(notification.contentIntent).savedIntent)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        startedActivities(0)
        deliver(shadowOf(notification.contentIntent).savedIntent)
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals("d-7", splash.getStringExtra("_dId"))
        assertEquals("m-9", splash.getStringExtra("_mId"))
    }

    @Test
    fun anOlderNotificationKeepsItsOwnMessage() {
        val service = Robolectric.setupService(FirebaseMessagingServiceImpl::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("_dId" to "d-1", "_mId" to "m-1", "title" to "Round one")))
        service.onMessageReceived(RemoteMessage(mapOf("_dId" to "d-2", "_mId" to "m-2", "title" to "Round two")))
        val older = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
                .single { shadowOf(it).contentTitle == "Round one" }

        startedActivities(0)
        deliver(shadowOf(older.contentIntent).savedIntent)
        assertEquals("d-1", shadowOf(app).nextStartedActivity.getStringExtra("_dId"))
    }
}
