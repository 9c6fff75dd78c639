/*
 * Asks UserRepository whether the hint under the given key has been seen, and passes that single
 * Boolean to the caller's observer on the observeOn scheduler.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class CheckSawHint(subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(hintKey: String, subscriber: DisposableSingleObserver<Boolean>) {
        // An error from the repository reaches the observer's onError instead of a Boolean.
        disposable = userRepository.checkSawHint(hintKey).observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
