// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message, its sender, its data payload
// and its optional notification block (title and body).
package com.google.firebase.messaging

class RemoteMessage(private val data: Map<String, String>, val from: String? = null, val notification: Notification? = null) {
    fun getData(): Map<String, String> = data

    class Notification(val title: String?, val body: String?)
}
