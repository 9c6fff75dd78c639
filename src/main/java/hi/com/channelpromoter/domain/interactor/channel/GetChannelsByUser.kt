package hi.com.channelpromoter.domain.interactor.channel

import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.interactor.BaseUseCase
import hi.com.channelpromoter.domain.repository.ChannelRepository

import io.reactivex.Scheduler
import io.reactivex.observers.DisposableSingleObserver

/**
 * Use case to a get a list of channels of an user
 */
class GetChannelsByUser(subscribeOn: Scheduler, observeOn: Scheduler,
                        private val channelRepository: ChannelRepository)
    : BaseUseCase(subscribeOn, observeOn) {

    /**
     * @param userId of user
     * @param languagePrefix to filter channel
     */
    fun execute(userId: Long, languagePrefix: String,
                subscriber: DisposableSingleObserver<List<Channel>>) {

        // The language prefix is turned into an id before the query. subscribeWith hands back the
        // subscriber itself, and that is what is kept as the disposable.
        disposable = channelRepository
                .getByUser(userId, LanguageHelper.getIdByPrefix(languagePrefix))
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(subscriber)
    }
}
