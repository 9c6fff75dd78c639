/*
 * Loads the channels of one user in the language given by setLanguage and passes them to
 * SubsChannelsView, showing progress while the request runs. Nothing is kept between calls, so
 * every getChannels sends a new request. actionInProgress lets a view attached later show the
 * progress of a load that is still running.
 */
package hi.com.channelpromoter.view.subs.channels

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.interactor.channel.GetChannelsByUser
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber

class SubsChannelsPresenter(private val getChannelsByUser: GetChannelsByUser) : BasePresenter<SubsChannelsView>() {

    private val ACTION_GET_CHANNELS = 1

    /**
     * 0 means idle; otherwise it holds the code of the running action.
     */
    private var actionInProgress = 0
    private var language: String? = null

    fun setLanguage(language: String) {
        this.language = language
    }

    fun getChannels(userId: Long) {
        // Unlike the paged subscriber presenter, nothing here stops a second request while one is
        // running.
        setActionState(ACTION_GET_CHANNELS, true)

        // setLanguage must be called first, or the !! throws.
        getChannelsByUser.execute(userId, language!!, object : DisposableSingleObserver<List<Channel>>() {
            override fun onSuccess(channels: List<Channel>) {
                setActionState(ACTION_GET_CHANNELS, false)
                view?.loadChannels(channels)
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "getChannels: %s", e.message)
                checkActionError(ACTION_GET_CHANNELS, e)
            }
        })
    }

    override fun onViewAttached() {
        // A view attached mid-request, for example after a rotation, shows its progress again.
        if (actionInProgress > 0) setActionState(actionInProgress, true)
    }

    override fun onDestroyed() {
        getChannelsByUser.unsubscribe()
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        when (action) {
            ACTION_GET_CHANNELS -> view?.showProgress(inProgress)
        }
    }

    /**
     * Progress is cleared first. A missing connection wins over the generic error because when
     * uses its first matching branch.
     */
    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)
        when {
            e is NoInternetException -> view?.showNoInternetConnection()
            action == ACTION_GET_CHANNELS -> view?.showLoadChannelsErrorMessage()
        }
    }
}
