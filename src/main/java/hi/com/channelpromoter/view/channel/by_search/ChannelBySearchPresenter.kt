/*
 * Loads the logged-in user, then fetches a channel by external id and hands it to the attached
 * view. The language, channel id and social credential must be set before a channel request runs,
 * because they are force-unwrapped there. The action currently running is kept as an integer code,
 * so a view that attaches later gets its progress indicator back. Failures from either step go
 * through one routing method, which picks the view message from the action and the exception type.
 */
package hi.com.channelpromoter.view.channel.by_search

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.channel.GetChannelByExternalId
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.HttpException
import timber.log.Timber

class ChannelBySearchPresenter(private val getCurrentUser: GetCurrentUser, private val getChannelByExternalId: GetChannelByExternalId) : BasePresenter<ChannelBySearchView>() {
    /**
     * Code of the running action, or 0 when nothing is tracked; setActionState writes it and
     * onViewAttached reads it.
     */
    private var actionInProgress: Int = 0

    private val ACTION_GET_CURRENT_USER = 1
    private val ACTION_GET_CHANNEL = 2
    private val ACTION_SUBSCRIBE_CHANNEL = 3

    /**
     * Stored when getCurrentUser succeeds.
     */
    var loggedInUser: User? = null
        private set
    /**
     * Stored only for a public channel, so later getChannel calls reuse it without a new request.
     */
    var channelToSubscribe: Channel? = null
        private set

    private var language: String? = null
    private var channelId: String? = null
    private var socialCredential: SocialCredential<Any>? = null

    fun setLanguage(language: String) {
        this.language = language
    }

    fun setChannelId(channelId: String) {
        this.channelId = channelId
    }

    fun setSocialCredential(socialCredential: SocialCredential<Any>) {
        this.socialCredential = socialCredential
    }

    /**
     * On success the user is stored and getChannel runs right after, so a successful user load
     * always leads to a channel load.
     */
    fun getCurrentUser() {
        setActionState(ACTION_GET_CURRENT_USER, true)

        getCurrentUser.execute(object : DisposableSingleObserver<User>() {
            override fun onSuccess(user: User) {
                loggedInUser = user
                setActionState(ACTION_GET_CURRENT_USER, false)

                getChannel()
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getCurrentUser: %s", error.message)
                checkActionError(ACTION_GET_CURRENT_USER, error)
            }
        })
    }

    fun getChannel() {
        // An already loaded channel is shown again without a new request
        val channelToSubscribe = this.channelToSubscribe
        if (channelToSubscribe != null) {
            view?.loadChannel(channelToSubscribe)
            return
        }

        setActionState(ACTION_GET_CHANNEL, true)

        // Throws NullPointerException if channelId, language or socialCredential was never set.
        getChannelByExternalId.execute(channelId!!, language!!, socialCredential!!, object : DisposableSingleObserver<Channel>() {
            override fun onSuccess(channel: Channel) {
                setActionState(ACTION_GET_CHANNEL, false)

                // A channel without YouTube data, or one that is not public, is not stored and is
                // reported through the generic error path as a load-channel error.
                if (channel.youtubeChannel != null && channel.youtubeChannel!!.isPublic) {
                    this@ChannelBySearchPresenter.channelToSubscribe = channel
                    view?.loadChannel(channel)
                } else {
                    checkActionError(ACTION_GET_CHANNEL, Exception())
                }
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getChannel: %s", error.message)
                checkActionError(ACTION_GET_CHANNEL, error)
            }
        })
    }

    /**
     * Shows the indicator of a still-tracked action on the new view again; for example,
     * actionInProgress 2 calls showWaitMessage(true).
     */
    override fun onViewAttached() {
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
    }

    /**
     * Stops pending work in both interactors.
     */
    override fun onDestroyed() {
        getCurrentUser.unsubscribe()
        getChannelByExternalId.unsubscribe()
    }

    /**
     * Starting an action replaces any tracked code, and ending any action resets it to 0. For
     * example, (2, true) stores 2 and shows the wait message, and (2, false) stores 0 and hides
     * it.
     */
    private fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        if (action == ACTION_GET_CURRENT_USER) {
            view?.showProgressDialog(inProgress)
        } else if (action == ACTION_GET_CHANNEL) {
            view?.showWaitMessage(inProgress)
        } else if (action == ACTION_SUBSCRIBE_CHANNEL) {
            view?.showSubscribeProgress(inProgress)
        }
    }

    /**
     * Clears the action's progress first. NoInternetException takes priority over the action. A
     * failed user load shows the load-channel error. A failed channel load asks for auth
     * permission on UserRecoverableAuthIOException and otherwise shows the load-channel error.
     */
    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)

        if (e is NoInternetException) {
            view?.showNoInternetConnection()
        } else if (action == ACTION_GET_CURRENT_USER) {
            view?.showLoadChannelErrorMessage()
        } else if (action == ACTION_GET_CHANNEL) {
            // A 404 gets the same message as the general fallback below.
            if (e is HttpException && e.code() == 404) {
                view?.showLoadChannelErrorMessage()
            } else if (e is UserRecoverableAuthIOException) {
                view?.requestAuthPermission(e)
            } else {
                view?.showLoadChannelErrorMessage()
            }
        } else if (action == ACTION_SUBSCRIBE_CHANNEL) {
            if (e is UserRecoverableAuthIOException) {
                view?.requestAuthPermission(e)
            } else {
                view?.showSubscribeErrorMessage()
            }
        }
    }
}
