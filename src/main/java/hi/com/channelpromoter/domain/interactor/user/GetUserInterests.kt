/*
 * Reads the user's saved interests from UserRepository as a set of Int values and passes it once
 * to the caller's observer.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetUserInterests(subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository) : BaseUseCase(subscribeOn, observeOn) {

    fun execute(subscriber: DisposableSingleObserver<Set<Int>>) {
        // Because the result is a Set, each value appears at most once. The repository call runs
        // on subscribeOn and the result arrives on observeOn.
        disposable = userRepository.getInterests().observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
