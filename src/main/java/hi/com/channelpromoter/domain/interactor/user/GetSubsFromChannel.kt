/*
 * Loads one page of the users subscribed to a channel from UserRepository and emits that page as a
 * single list.
 */
package hi.com.channelpromoter.domain.interactor.user

import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.UserRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetSubsFromChannel(
        subscribeOn: Scheduler, observeOn: Scheduler, private val userRepository: UserRepository
) : BaseUseCase(subscribeOn, observeOn) {

    /**
     * No paging state is kept here, so fetching another page means calling execute again with a
     * different page value, which replaces the stored disposable.
     */
    fun execute(channelId: Long, page: Int, subscriber: DisposableSingleObserver<List<User>>) {
        disposable = userRepository.getSubscribersFromChannel(channelId, page).observeOn(observeOn).subscribeOn(subscribeOn).subscribeWith(subscriber)
    }
}
