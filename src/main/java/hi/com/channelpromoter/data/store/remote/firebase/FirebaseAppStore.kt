package hi.com.channelpromoter.data.store.remote.firebase

import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.Completable

import timber.log.Timber

class FirebaseAppStore {

    fun subscribeToTopic(topic: String): Completable {
        return Completable.create { emitter ->
            try {

                // Completes as soon as this call returns; only an exception thrown synchronously
                // becomes onError.
                FirebaseMessaging.getInstance().subscribeToTopic(topic)

                Timber.i("subscribeToTopic %s - success", topic)
                emitter.onComplete()

            } catch (e: Exception) {
                Timber.e(e, "subscribeToTopic: %s", e.message)
                emitter.onError(e)
            }
        }
    }
}
