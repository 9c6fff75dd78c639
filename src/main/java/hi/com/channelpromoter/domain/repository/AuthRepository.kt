/*
 * Declares sign-out as a Completable and Google sign-in from a social credential as a Boolean
 * Single.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.SocialCredential
import io.reactivex.Completable
import io.reactivex.Single

interface AuthRepository {

    fun signOut(): Completable

    fun signInWithGoogle(socialCredential: SocialCredential<Any>): Single<Boolean>
}
