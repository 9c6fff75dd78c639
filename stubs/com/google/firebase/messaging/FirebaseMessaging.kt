/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which is not served: a push
 * service, so a plain stand-in. Topic subscriptions are kept in memory; the host delivers new
 * tokens by calling onNewToken on the app's service.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {

    val subscribedTopics: MutableSet<String> = LinkedHashSet()

    /**
     * Recorded at once with no network call; the real task completes after the server confirms.
     */
    fun subscribeToTopic(topic: String): Task<Void> {
        subscribedTopics += topic
        return Tasks.forResult(null)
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
