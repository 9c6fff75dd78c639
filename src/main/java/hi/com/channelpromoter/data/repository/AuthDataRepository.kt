/*
 * Handles authentication through the Firebase auth store. Google sign-in returns the inherited
 * no-internet error when offline. Sign-out clears the session once the store's sign-out Single
 * emits.
 */
package hi.com.channelpromoter.data.repository

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.store.remote.firebase.FirebaseAuthStore
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.repository.AuthRepository
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class AuthDataRepository(
    private val connectionStatus: ConnectionStatus,
    private val firebaseAuthStore: FirebaseAuthStore,
    private val sessionDataRepository: SessionDataRepository
) : DataRepository(), AuthRepository {

    override fun signInWithGoogle(socialCredential: SocialCredential<Any>): Single<Boolean> {
        val signInSingle = when (connectionStatus.isOffline) {
            true -> getNoInternetError()
            else -> firebaseAuthStore.signInWithSocialProvider(socialCredential)
        }

        return signInSingle
    }

    override fun signOut(): Completable {
        val signOutSingle = firebaseAuthStore.signOut()
            .flatMapCompletable {
                Timber.i("sign out clear data")
                // Reached only when the store's sign-out emits, so a failed sign-out leaves
                // session data untouched.
                sessionDataRepository.reset()
                Completable.complete()
            }
        return signOutSingle
    }

}
