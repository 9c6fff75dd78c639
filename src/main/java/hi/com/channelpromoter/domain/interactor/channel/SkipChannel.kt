package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository

import io.reactivex.Scheduler
import io.reactivex.observers.DisposableCompletableObserver

/**
 * Use case to skip a channel
 */
class SkipChannel(subscribeOn: Scheduler, observeOn: Scheduler,
                  private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {


    /**
     * Emits no value: subscriber only hears completion or error, on observeOn, once the repository
     * skip of channelId ends.
     */
    fun execute(channelId: Long, subscriber: DisposableCompletableObserver) {

        disposable = channelRepository
                .skip(channelId)
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
