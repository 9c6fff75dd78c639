/*
 * Marks the tutorial as seen through UserRepository.setSawTutorial, reporting only completion or
 * an error to the caller's observer.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class SetSawTutorial(subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableCompletableObserver) {
        // The call takes no arguments. observeOn sets where the observer hears back, and
        // subscribeOn sets where the repository work starts.
        disposable = userRepository.setSawTutorial().observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
