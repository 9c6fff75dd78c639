/*
 * Saves a token string through UserRepository.persistToken as a Completable, telling the caller's
 * observer only whether it finished or failed.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class PersistToken(subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {
    fun execute(token: String, subscriber: DisposableCompletableObserver) {
        // The token is passed on as given. Nothing starts until subscribeWith, and the handle is
        // kept in disposable.
        disposable = userRepository.persistToken(token).observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
