/*
 * Fetches one channel by its numeric id in the language whose id LanguageHelper derives from the
 * prefix, and delivers it to a Single observer on observeOn.
 */
package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetChannelById(subscribeOn: Scheduler, observeOn: Scheduler, private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(channelId: Long, languagePrefix: String, subscriber: DisposableSingleObserver<Channel>) {
        // Unlike the external-id lookup, this leaves the YouTube data and the subscription state
        // unset.
        disposable = channelRepository.getById(channelId, LanguageHelper.getIdByPrefix(languagePrefix))
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
