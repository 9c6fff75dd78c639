/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which is not served: a
 * link service, so a plain stand-in. The dynamic link is the Uri the app was opened with.
 */
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    /**
     * Returns the intent's Uri unresolved; the real service resolves short dynamic links.
     */
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> =
            Tasks.forResult(intent?.data?.let { PendingDynamicLinkData(it) })

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}

class PendingDynamicLinkData(val link: Uri)
