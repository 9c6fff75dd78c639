/*
 * Declares channel lookups and changes as RxJava streams. Lookups that return a YoutubeChannel
 * take a channel URL or a social credential, as does the subscription check, while those returning
 * Channel values take a language id. Ranking is fetched one page at a time, filtered by category
 * and a count of recent hours. Update, skip, subscription confirmation and the recent-subscription
 * check finish as Completable, while create emits a Channel.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import io.reactivex.Completable
import io.reactivex.Single

interface ChannelRepository {

    fun getYoutubeChannel(channelUrl: String): Single<YoutubeChannel>
    fun getMyYoutubeChannel(socialCredential: SocialCredential<Any>): Single<YoutubeChannel>
    fun getByUser(userId: Long, languageId: Int): Single<List<Channel>>
    fun getByExternalId(externalChannelId: String, languageId: Int): Single<Channel>
    fun getById(channelId: Long, languageId: Int): Single<Channel>
    fun isSubscribed(socialCredential: SocialCredential<Any>, channelId: String): Single<Boolean>
    fun create(channel: Channel): Single<Channel>
    fun update(channel: Channel): Completable
    fun getChannelsToDiscover(languageId: Int): Single<List<Channel>>
    fun confirmSubscription(channelId: Long): Completable
    fun checkSubscribedLastChannels(socialCredential: SocialCredential<Any>): Completable
    fun skip(channelId: Long): Completable
    fun getRankingBySubs(languageId: Int, categoryId: Int, lastHoursQty: Int, page: Int): Single<List<Channel>>
}
