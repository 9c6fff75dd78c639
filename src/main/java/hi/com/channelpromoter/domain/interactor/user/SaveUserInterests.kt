/*
 * Writes a set of interest values through UserRepository.saveInterests as a Completable, giving
 * the caller's observer completion or an error.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class SaveUserInterests(subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(interests: Set<Int>, subscriber: DisposableCompletableObserver) {
        // The set goes to the repository exactly as passed, so an empty set is forwarded too. The
        // work runs on subscribeOn and the outcome arrives on observeOn.
        disposable = userRepository.saveInterests(interests).observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
