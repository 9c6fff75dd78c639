/*
 * Runs UserRepository.checkToken as a Completable, so the caller's observer gets either onComplete
 * or onError and never a value.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class CheckToken(subscribeOn: Scheduler, observeOn: Scheduler,
                 private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableCompletableObserver) {
        // Nothing runs until subscribeWith. Storing the returned observer in disposable keeps a
        // handle to this subscription.
        disposable = userRepository.checkToken().observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
