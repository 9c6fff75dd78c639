package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver

class CheckSubscribed(subscribeOn: Scheduler, observeOn: Scheduler, private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(socialCredential: SocialCredential<Any>, channel: Channel, subscriber: DisposableSingleObserver<Boolean>) {
        disposable = channelRepository.isSubscribed(socialCredential, channel.externalId)
                .flatMap {
                    if(it)
                        // This runs only when the check returns true. The subscriber gets true
                        // once the subscription is confirmed on the API, or the confirmation's error.
                        channelRepository.confirmSubscription(channel.id).andThen(Single.just(it))
                    else Single.just(it)
                }
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
