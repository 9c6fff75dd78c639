/*
 * Runs the repository's sign-out as a Completable, subscribing on subscribeOn and reporting
 * completion or error to the observer on observeOn.
 */
package hi.com.channelpromoter.domain.interactor.authentication

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.AuthRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class SignOut(subscribeOn: Scheduler, observeOn: Scheduler, private val authRepository: AuthRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableCompletableObserver) {
        // subscribeWith returns the passed observer, which is stored in disposable.
        disposable = authRepository.signOut()
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
