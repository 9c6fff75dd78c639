/*
 * Runs the channel lookup for the choose screen and keeps its state while the view detaches and
 * reattaches. getChannelByUrl marks the lookup in progress, runs GetYoutubeChannel and routes
 * success or failure to the view. A result that arrives while no view is present is held in
 * channel until onViewAttached delivers it. actionInProgress records which action is running, so a
 * reattached view gets its progress indicator back.
 */
package hi.com.channelpromoter.view.channel.add.choose

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.exception.QuotaExceededException
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.domain.interactor.channel.GetYoutubeChannel

import io.reactivex.observers.DisposableSingleObserver

import timber.log.Timber

class ChannelChoosePresenter(
        private val getYoutubeChannel: GetYoutubeChannel
) : BasePresenter<ChannelChooseView>() {
    private val ACTION_GET_CHANNEL_BY_URL = 1

    /**
     * 0 means idle; otherwise it holds the running action's id, e.g. 1 between getChannelByUrl and
     * its success or error.
     */
    private var actionInProgress = 0
    private var channel: YoutubeChannel? = null

    override fun onViewAttached() {
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
        // A lookup that ended while no view was attached is delivered now, once.
        channel?.let {
            channel = null
            // An empty id is the not-found answer, as in onSuccess.
            if (it.id != "") view?.goToNextScreen(it) else view?.showChannelNotFoundMessage()
        }
    }

    override fun onDestroyed() {
        getYoutubeChannel.unsubscribe()
    }

    /**
     * Clearing progress always writes 0, whatever the action.
     */
    private fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        when (action) {
            ACTION_GET_CHANNEL_BY_URL -> view?.showAnotherChannelProgress(inProgress)
        }
    }

    fun getChannelByUrl(socialCredential: SocialCredential<Any>, channelUrl: String) {
        setActionState(ACTION_GET_CHANNEL_BY_URL, true)

        getYoutubeChannel.execute(socialCredential, channelUrl, object : DisposableSingleObserver<YoutubeChannel>() {
            override fun onSuccess(youtubeChannel: YoutubeChannel) {
                // With no view the result is stored for onViewAttached, and the view calls below
                // then do nothing.
                if (view == null) channel = youtubeChannel

                setActionState(ACTION_GET_CHANNEL_BY_URL, false)
                if (youtubeChannel.id != "") {
                    view?.goToNextScreen(youtubeChannel)
                } else {
                    view?.showChannelNotFoundMessage()
                }
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getChannelByUrl: %s", error.message)
                checkActionError(ACTION_GET_CHANNEL_BY_URL, error)
            }
        })
    }

    /**
     * No internet takes priority over the action-specific errors; for a lookup, an auth error
     * leads to the permission request, quota to the quota dialog, and anything else to the generic
     * search error.
     */
    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)
        when (e) {
            is NoInternetException -> {
                view?.showNoInternetConnection()
            }
            else -> when (action) {
                ACTION_GET_CHANNEL_BY_URL -> when (e) {
                    is UserRecoverableAuthIOException -> view?.requestAuthPermission(e)
                    is QuotaExceededException -> view?.showQuotaErrorMessage()
                    else -> view?.showSearchChannelErrorMessage()
                }
            }
        }
    }

}
