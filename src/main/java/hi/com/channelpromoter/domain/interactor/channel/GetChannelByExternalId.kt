/*
 * Loads a channel by external id and language, then fills the same Channel object with YouTube
 * channel data and subscription state before emitting it. The three calls run one after another,
 * and any error ends the chain.
 */
package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

class GetChannelByExternalId(subscribeOn: Scheduler, observeOn: Scheduler, private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(externalChannelId: String, languagePrefix: String, socialCredential: SocialCredential<Any>, subscriber: DisposableSingleObserver<Channel>) {
        disposable = channelRepository.getByExternalId(externalChannelId, LanguageHelper.getIdByPrefix(languagePrefix))
                .flatMap { channel -> channelRepository.getYoutubeChannel("${Constants.YOUTUBE_URL}/channel/${channel.externalId}").map {
                    channel.youtubeChannel = it
                }.flatMap { channelRepository.isSubscribed(socialCredential, channel.externalId).map {
                    channel.subscribed = it
                    channel
                } } }
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
