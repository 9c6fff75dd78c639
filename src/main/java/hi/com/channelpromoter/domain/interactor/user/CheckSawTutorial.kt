/*
 * Reads from UserRepository whether the tutorial has been seen, as one Boolean delivered to the
 * caller's observer.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class CheckSawTutorial(subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableSingleObserver<Boolean>) {
        // The query starts on subscribeOn when subscribeWith subscribes, and the answer is
        // switched to observeOn before the observer sees it.
        disposable = userRepository.checkSawTutorial().observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
