/*
 * Asks UserRepository to recover a session and reports a single Boolean to the caller's observer.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class RecoverSession(subscribeOn: Scheduler, observeOn: Scheduler,
                     private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableSingleObserver<Boolean>) {

        // Here subscribeOn comes before observeOn, unlike in the sibling use cases. RxJava applies
        // subscribeOn to the source wherever it sits, so the schedulers behave the same.
        disposable = userRepository.recoverSession().subscribeOn(subscribeOn).observeOn(observeOn).subscribeWith(subscriber)
    }
}
