/*
 * Loads the channels to discover for a language and gives each its YouTube channel before passing
 * the list to the subscriber. The language prefix becomes an id through LanguageHelper. Each
 * channel then gets one lookup by a URL built from its external id. The lookups run one after
 * another through concat. Work runs on subscribeOn, results arrive on observeOn, and the
 * subscriber is kept as the disposable.
 */
package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver

/**
 * Use case to a get a channel that the users need to discover
 */
class GetChannelToDiscover(subscribeOn: Scheduler, observeOn: Scheduler,
                           private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    fun execute(languagePrefix: String, socialCredential: SocialCredential<Any>,
                subscriber: DisposableSingleObserver<List<Channel>>) {

        disposable = channelRepository
                .getChannelsToDiscover(LanguageHelper.getIdByPrefix(languagePrefix))
                .flatMap { channels ->
                    val lookups = channels.map { channel ->
                        channelRepository.getYoutubeChannel("${Constants.YOUTUBE_URL}/channel/${channel.externalId}")
                                .map {
                                    // The lookup writes into the channel object itself, so the
                                    // emitted list is the repository's own list with these fields
                                    // filled in. An empty list has no lookups and is emitted
                                    // unchanged.
                                    channel.youtubeChannel = it
                                    channel
                                }
                    }
                    // The list is emitted once every lookup has ended; a failed lookup fails it.
                    Single.concat(lookups).toList().map { channels }
                }
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
