// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), a push service no registry here
// serves: the service base class the app's receivers extend; no messages arrive from outside.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    open fun onNewToken(token: String) {}
}
