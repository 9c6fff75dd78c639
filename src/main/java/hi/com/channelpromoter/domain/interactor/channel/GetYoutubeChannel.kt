/*
 * Loads a YouTube channel for the subscriber. With a URL it loads the channel at that URL, and
 * with a null or empty URL it loads the current user's own channel through the social credential.
 * Both branches run on subscribeOn, deliver on observeOn and keep the subscriber as the
 * disposable.
 */
package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository

import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

/**
 * Use case to a get a youtube channel
 */
class GetYoutubeChannel(subscribeOn: Scheduler, observeOn: Scheduler,
                        private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    /**
     * If channelUrl is a empty string, it will get the current user youtube channel
     * @param channelUrl Youtube channel url
     */
    fun execute(socialCredential: SocialCredential<Any>, channelUrl: String?,
                subscriber: DisposableSingleObserver<YoutubeChannel>) {


        // A null URL counts as empty here, so the non-null assertion in this branch cannot fail.
        if (!channelUrl.isNullOrEmpty()) {

            disposable = channelRepository
                    .getYoutubeChannel(channelUrl!!)
                    .observeOn(observeOn)
                    .subscribeOn(subscribeOn)
                    .subscribeWith(subscriber)
        } else {
            disposable = channelRepository.getMyYoutubeChannel(socialCredential)
                    .observeOn(observeOn)
                    .subscribeOn(subscribeOn)
                    .subscribeWith(subscriber)
        }
    }

    private fun getChannelIdByUrl(url: String): String {
        var channelId: String
        try {
            channelId = url.split(".youtube.com/channel/".toRegex()).dropLastWhile { it.isEmpty() }[1]
            if (channelId.contains("/")) {
                channelId = channelId.split("/".toRegex()).dropLastWhile { it.isEmpty() }[0]
            }
        } catch (exception: Exception) {
            channelId = ""
        }
        return channelId
    }

    private fun getUserNameByUrl(url: String): String {
        var userName: String
        // There is no catch here, so a URL without the user marker throws on index 1.
        userName = url.split(".youtube.com/user/".toRegex()).dropLastWhile { it.isEmpty() }[1]
        if (userName.contains("/")) {
            userName = userName.split("/".toRegex()).dropLastWhile { it.isEmpty() }[0]
        }
        return userName
    }
}
