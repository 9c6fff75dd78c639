/*
 * Receives refreshed Firebase messaging tokens and hands each one to the injected PersistToken use
 * case, only logging success or failure.
 */
package hi.com.channelpromoter.common.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import hi.com.channelpromoter.domain.interactor.user.PersistToken
import io.reactivex.observers.DisposableCompletableObserver
import org.koin.android.ext.android.inject
import timber.log.Timber

class MyFirebaseInstanceIDService : FirebaseMessagingService() {

    /**
     * Resolved lazily from Koin on first access, which relies on MyApplication having started
     * Koin.
     */
    val persistToken: PersistToken by inject()

    override fun onCreate() {
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Errors are only logged, so nothing here retries a failed save.
        persistToken.execute(token, object : DisposableCompletableObserver() {
            override fun onComplete() {
                Timber.i("onNewToken")
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "onNewToken: %s", e.message)
            }
        })
    }

}
