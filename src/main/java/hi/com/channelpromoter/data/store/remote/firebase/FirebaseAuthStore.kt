/*
 * Turns Firebase Authentication sign-in and sign-out into RxJava Singles. Sign-in passes the
 * provider credential to Firebase and succeeds with true once the task completes successfully.
 * Sign-out runs at once and reports true right away, or the exception it threw.
 */
package hi.com.channelpromoter.data.store.remote.firebase

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth

import hi.com.channelpromoter.data.exception.NoUserLoggedInException
import hi.com.channelpromoter.domain.dto.SocialCredential

import io.reactivex.Single

import timber.log.Timber

class FirebaseAuthStore() {

    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()

    fun signInWithSocialProvider(socialCredential: SocialCredential<Any>): Single<Boolean> {
        return Single.create<Boolean> {
            // The credential is cast without a check. A value that is not an AuthCredential throws
            // inside Single.create, and RxJava routes that throw to onError.
            firebaseAuth.signInWithCredential(socialCredential.authCredential as AuthCredential)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful)
                            // Success always carries true. On failure, the task's exception is
                            // passed on, or a NoUserLoggedInException if the task has none.
                            it.onSuccess(true)
                        else
                            it.onError(task.exception ?: NoUserLoggedInException())
                    }
        }
    }

    fun signOut(): Single<Boolean> {
        return Single.create { emitter ->
            try {
                // This call gives no callback, so success is emitted as soon as it returns.
                firebaseAuth.signOut()
                Timber.i("sign out from firebase")
                emitter.onSuccess(true)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }
}
