/*
 * Receives push messages, reports each Adobe-tagged one as an impression, and posts a system
 * notification for it. onMessageReceived first hands the message to the framework's base service.
 * It then tracks the impression when the data carries both ids, and finally calls
 * sendNotification. sendNotification copies the data map into extras for two broadcast intents,
 * one for a tap and one for a dismissal, which route to the two notification receivers. New FCM
 * tokens are passed to Adobe as the push identifier.
 */
package com.renrovo.android.pgatour.core.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import app.logging.ErrorLogger
import com.adobe.marketing.mobile.MobileCore
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextKeys
import com.renrovo.android.pgatour.core.analytics.AdobeAnalyticsContextValues
import com.renrovo.android.pgatour.core.analytics.AdobePushDataMapKeys
import com.renrovo.android.pgatour.core.analytics.AdobePushImpressionsAction
import com.renrovo.android.pgatour.core.receivers.NotificationDismissedReceiver
import com.renrovo.android.pgatour.core.receivers.NotificationPressedReceiver
import com.renrovo.android.ottframework.core.push.FcmListenerService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

class FirebaseMessagingServiceImpl : FcmListenerService() {
    private fun sendNotification(message: RemoteMessage, data: Map<String, String>) {
        // Every data entry becomes a string extra, so the receivers can later read the Adobe ids
        // back with getString.
        val extra = Bundle().apply {
            data.keys.forEach { putString(it, data[it]) }
        }

        val pressIntent = Intent(this, NotificationPressedReceiver::class.java).apply {
            putExtras(extra)
        }
        val dismissIntent = Intent(this, NotificationDismissedReceiver::class.java).apply {
            putExtras(extra)
        }
        // The notification id is used as the request code, so each notification keeps its own
        // PendingIntent per receiver, with the extras of its own push.
        val notificationId = Random().nextInt()
        // The press and dismiss PendingIntents share a request code but target different receiver
        // classes, so the system keeps them as two separate PendingIntents. FLAG_UPDATE_CURRENT
        // replaces the extras if a matching one already exists.
        val pressPendingIntent = PendingIntent.getBroadcast(
            applicationContext,
            notificationId,
            pressIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val dismissPendingIntent = PendingIntent.getBroadcast(
            applicationContext,
            notificationId,
            dismissIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val channelId = getString(R.string.channel_id)
        val channelName = getString(R.string.default_channel_name)

        // Title and body prefer the data payload's values and fall back to the notification
        // payload. For example, a data title of only spaces falls back to
        // message.notification?.title, and either one may end up null.
        val notificationTitle = data[AdobePushDataMapKeys.TITLE.key].let {
            if (!it.isNullOrBlank()) it
            else message.notification?.title
        }
        val body = data[AdobePushDataMapKeys.BODY.key].let {
            if (!it.isNullOrBlank()) it
            else message.notification?.body
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId).apply {
            setContentIntent(pressPendingIntent)
            setDeleteIntent(dismissPendingIntent)
            setContentTitle(notificationTitle)
            setContentText(body)
            setSmallIcon(R.drawable.ic_notification_small)
            setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            // Auto-cancel removes the notification from the shade once the user taps it.
            setAutoCancel(true)
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O on. Creating a channel whose id already exists does
        // not add a duplicate, so this can run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    NotificationChannel(
                            channelId,
                            channelName,
                            NotificationManager.IMPORTANCE_DEFAULT
                    )
            )
        }

        // The same random number serves as the notification id, so each push is posted as its own
        // notification rather than updating a previous one.
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        // the framework takes a scheduled download's payload
        super.onMessageReceived(message)
        // A null message or data map ends processing here, after the base service has already seen
        // the message, so no tracking or notification happens.
        val data = message?.getData() ?: return

        ErrorLogger.info("[ADBMob] Push message received: " +
                "\n\tfrom=${message.from}" +
                "\n\tdata=${message.getData()}")

        val deliveryId = data[AdobePushDataMapKeys.DID.key]
        val broadLogId = data[AdobePushDataMapKeys.MID.key]
        // Only pushes carrying both a delivery id and a message id are tracked; the others still
        // get a notification below.
        if (deliveryId != null && broadLogId != null) {
            val adobeTrackingData = mutableMapOf<String, String>().apply {
                put(AdobeAnalyticsContextKeys.DeliveryId.key, deliveryId)
                put(AdobeAnalyticsContextKeys.BroadlogId.key, broadLogId)
                put(AdobeAnalyticsContextKeys.Action.key, AdobePushImpressionsAction.IMPRESSION.value)
                put(AdobeAnalyticsContextKeys.EnvPlatform.key, AdobeAnalyticsContextValues.Android.value)

            }

            ErrorLogger.debug("[ADBMob] Tracking IMPRESSION action -> $adobeTrackingData")
            MobileCore.trackAction("tracking", adobeTrackingData)
        }

        sendNotification(message, data)
    }

    override fun onNewToken(token: String) {
        // Called by Firebase whenever the registration token changes; the new token replaces the
        // push identifier held by the Adobe SDK.
        MobileCore.setPushIdentifier(token)
    }
}
