// Stand-in for the MelmeTix engagement SDK core (a chat and widget service, not rebuilt): a local
// user and content sessions that keep their program and clock; nothing is sent or received.
package com.melmetix.engagementsdk

import android.content.Context
import com.melmetix.engagementsdk.utils.SubscriptionManager
import java.util.UUID

/** The SDK for one client id; without an access token it makes an anonymous local user. */
class EngagementSDK(val clientId: String, val applicationContext: Context, accessToken: String? = null) {

    /** Gives the video player's current time to a content session. */
    interface TimecodeGetter {
        fun getTimecode(): EpochTime
    }

    class User(val accessToken: String)

    val userStream = SubscriptionManager<User>()

    init {
        userStream.onNext(User(accessToken ?: UUID.randomUUID().toString()))
    }

    fun createContentSession(programId: String, timecodeGetter: TimecodeGetter): MelmeTixContentSession =
            MelmeTixContentSession(this, programId, timecodeGetter)
}
