/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which is not served: a push
 * service, so a plain stand-in. Topic subscriptions are kept in memory; the host delivers new
 * tokens by calling onNewToken on the app's service.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class FirebaseMessaging private constructor() {

    val subscribedTopics: MutableSet<String> = LinkedHashSet()

    fun subscribeToTopic(topic: String) {
        subscribedTopics += topic
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

abstract class FirebaseMessagingService : Service() {

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
