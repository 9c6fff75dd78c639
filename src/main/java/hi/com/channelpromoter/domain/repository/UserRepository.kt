/*
 * Declares the current user's operations as RxJava streams. Registration, session recovery, user
 * and subscriber lookups, and the tutorial and hint checks emit values. Token, interest, tutorial,
 * device-token and last-access updates finish as Completable. Interests go in and come out as a
 * set of integer ids.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.User
import io.reactivex.Completable
import io.reactivex.Single

interface UserRepository {
    fun register(): Single<User>
    fun recoverSession(): Single<Boolean>
    fun getCurrentUser(): Single<User>
    fun getSubscribersFromChannel(channelId: Long, page: Int): Single<List<User>>
    fun checkToken(): Completable
    fun persistToken(token: String): Completable
    fun saveInterests(interestsIds: Set<Int>): Completable
    fun getInterests(): Single<Set<Int>>
    fun setSawTutorial(): Completable
    fun checkSawTutorial(): Single<Boolean>
    fun checkSawHint(hintKey: String): Single<Boolean>
    fun updateDeviceToken(deviceToken: String): Completable
    fun updateLastAccess(): Completable
}
