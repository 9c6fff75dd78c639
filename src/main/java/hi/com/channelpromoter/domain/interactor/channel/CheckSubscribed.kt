package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class CheckSubscribed(subscribeOn: Scheduler, observeOn: Scheduler, private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(socialCredential: SocialCredential<Any>, channel: Channel, subscriber: DisposableSingleObserver<Boolean>) {
        disposable = channelRepository.isSubscribed(socialCredential, channel.externalId)
                .doOnSuccess {
                    if(it)
                        // This runs only when the check returns true, and nothing waits for it.
                        // Its result or error never reaches the subscriber, which gets the Boolean
                        // from isSubscribed either way.
                        channelRepository.confirmSubscription(channel.id).subscribe()
                }
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
