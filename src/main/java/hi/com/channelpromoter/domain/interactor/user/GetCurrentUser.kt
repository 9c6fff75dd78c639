/*
 * Fetches the current User from UserRepository and hands that one object to the caller's observer,
 * with the work on subscribeOn and delivery on observeOn.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetCurrentUser(subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableSingleObserver<User>) {
        // Because the stream is a Single, the observer receives either exactly one User or one
        // error.
        disposable = userRepository.getCurrentUser().observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
