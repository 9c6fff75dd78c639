/*
 * Runs the repository's checkSubscribedLastChannels with a social credential as a Completable, so
 * the observer learns only whether it finished or failed, not any per-channel result.
 */
package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

class CheckSubscribedLastChannels(subscribeOn: Scheduler, observeOn: Scheduler, private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(socialCredential: SocialCredential<Any>, subscriber: DisposableCompletableObserver) {
        // Callbacks arrive on observeOn, and the work is subscribed on subscribeOn.
        disposable = channelRepository.checkSubscribedLastChannels(socialCredential)
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)

    }
}
