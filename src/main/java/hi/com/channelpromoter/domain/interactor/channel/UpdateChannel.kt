/*
 * Sends a changed channel to the repository update and tells the subscriber only of completion or
 * failure. The work runs on subscribeOn and the result arrives on observeOn, and the subscriber is
 * kept as the disposable.
 */
package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository

import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

/**
 * Use case to update a channel
 */
class UpdateChannel(subscribeOn: Scheduler, observeOn: Scheduler,
                    private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(channel: Channel, subscriber: DisposableCompletableObserver) {

        disposable = channelRepository
                .update(channel)
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
