package com.renrovo.android.ottframework.core.push

import com.renrovo.android.ottframework.core.dto.Video
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

abstract class FcmListenerService : FirebaseMessagingService(), KodeinAware {
    override val kodein by closestKodein()

    private val pushDataProcessor: PushDataProcessor by instance()

    /**
     * Builds the scheduled video info from the push payload.
     *
     * @param data payload of the push message
     * @return info about scheduled video, or null if data is missing or incomplete
     */
    private fun getVideoInfo(data: Map<String, String>?): ScheduledVideoInfo? {
        if (data == null) return null
        return try {
            // getValue throws when a key is absent, so a payload missing the video id, "typeCode"
            // or match id makes the catch below return null.
            ScheduledVideoInfo(data.getValue(Video.VIDEO_ID.toString()),
                data.getValue("typeCode"),
                data.getValue(Video.MATCH_ID.toString()))
        } catch (e: Exception) {
            null
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        val videoInfo = getVideoInfo(remoteMessage?.getData())
        // Null or incomplete payloads end here and never reach the processor.
        if (videoInfo == null) return
        pushDataProcessor.processData(videoInfo)
    }
}
