/*
 * Runs the repository's last-access update as a use case: the Completable works on subscribeOn,
 * results reach the observer on observeOn, and each call replaces the disposable held by the base
 * class.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class UpdateLastAccess(
    subscribeOn: Scheduler,
    observeOn: Scheduler,
    private val userRepository: UserRepository
) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableCompletableObserver) {
        disposable = userRepository.updateLastAccess().observeOn(observeOn).subscribeOn(subscribeOn)
            .subscribeWith(subscriber)
    }
}
