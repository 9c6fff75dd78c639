/*
 * Turns a Firebase Cloud Messaging topic subscription into an RxJava Completable, so it can be
 * chained with other reactive calls.
 */
package hi.com.channelpromoter.data.store.remote.firebase

import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.Completable

import timber.log.Timber

class FirebaseAppStore {

    fun subscribeToTopic(topic: String): Completable {
        // Nothing is sent until the Completable is subscribed to, and each new subscriber starts a
        // fresh topic request.
        return Completable.create { emitter ->
            try {

                // Completes once the subscription has; a failed subscription becomes onError.
                FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Timber.i("subscribeToTopic %s - success", topic)
                        emitter.onComplete()
                    } else emitter.onError(task.exception!!)
                }

            } catch (e: Exception) {
                // This catches exceptions thrown while the request is being started. Failures that
                // come later arrive through the listener above instead.
                Timber.e(e, "subscribeToTopic: %s", e.message)
                emitter.onError(e)
            }
        }
    }
}
