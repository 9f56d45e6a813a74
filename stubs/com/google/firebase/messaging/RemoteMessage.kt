// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message and its data payload.
package com.google.firebase.messaging

class RemoteMessage(private val data: Map<String, String>) {
    fun getData(): Map<String, String> = data
}
