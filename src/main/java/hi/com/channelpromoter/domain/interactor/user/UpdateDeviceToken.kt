package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

/**
 * Runs the repository's device-token update on the use case's schedulers and keeps its
 * subscription.
 */
class UpdateDeviceToken(
    subscribeOn: Scheduler,
    observeOn: Scheduler,
    private val userRepository: UserRepository
) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(token: String, subscriber: DisposableCompletableObserver) {
        // Where subscribeOn sits in the chain doesn't matter: the update runs on subscribeOn and
        // the observer is called on observeOn.
        // Each call overwrites any earlier disposable held by the base class.
        disposable = userRepository.updateDeviceToken(token).observeOn(observeOn).subscribeOn(subscribeOn)
            .subscribeWith(subscriber)
    }
}
