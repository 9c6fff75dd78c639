/*
 * Creates a channel through the repository and hands the created Channel, or the error, to the
 * observer on observeOn.
 */
package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class AddChannel(subscribeOn: Scheduler, observeOn: Scheduler, private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(channel: Channel, subscriber: DisposableSingleObserver<Channel>) {
        // create is called at once, but the returned Single is subscribed to on subscribeOn,
        // whatever that operator's position.
        disposable = channelRepository.create(channel)
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
