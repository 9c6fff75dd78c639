/*
 * Drives a screen that shows one channel at a time for the user to subscribe to or skip, using
 * interactors that each report back through an RxJava observer. Loading starts with
 * getCurrentUser, which either opens the interests dialog or fetches a batch of channels. The
 * batch is kept in channelsToSubscribe, and its head is the channel on show, so skipping drops the
 * head and fetches again only once the list runs empty. One actionInProgress code records the
 * running request so onViewAttached can restore its progress indicator, and checkActionError picks
 * the view message from the action and the exception type.
 */
package hi.com.channelpromoter.view.channel.discover

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.exception.QuotaExceededException
import hi.com.channelpromoter.domain.common.eventbus.UserCreditsChanged
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribedLastChannels
import hi.com.channelpromoter.domain.interactor.channel.GetChannelToDiscover
import hi.com.channelpromoter.domain.interactor.channel.SkipChannel
import hi.com.channelpromoter.domain.interactor.reward.AddReward
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser

import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver

import java.util.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.HttpException

import timber.log.Timber

class ChannelDiscoverPresenter(
        private val getCurrentUser: GetCurrentUser,
        private val checkSubscribedLastChannels: CheckSubscribedLastChannels,
        private val getChannelToDiscover: GetChannelToDiscover,
        private val skipChannel: SkipChannel,
        private val addReward: AddReward,
        private val eventBus: EventBus
) : BasePresenter<ChannelDiscoverView>() {

    /**
     * Action codes; actionInProgress uses 0 for idle, so these must stay nonzero and distinct.
     */
    private val ACTION_GET_CURRENT_USER = 1
    private val ACTION_GET_CHANNEL_TO_LIKE = 2
    private val ACTION_SKIP_CHANNEL = 3
    private val ACTION_SUBSCRIBE_CHANNEL = 4

    /**
     * Each setActionState call overwrites this, so it holds only the most recently started action,
     * or 0 once that action finishes.
     */
    private var actionInProgress = 0

    var loggedInUser: User? = null
        private set
    /**
     * Queue of fetched channels whose index 0 is always the channel currently shown.
     */
    val channelsToSubscribe = mutableListOf<Channel>()
    var channelToSubscribe: Channel? = null
        private set
    var subscribedOnYoutube = false
    private var language: String? = null
    /**
     * Counts down the channels shown until the next interstitial banner.
     */
    private var countToShowAd: Int = getRandomCountToShowAd()
    private var socialCredential: SocialCredential<Any>? = null

    /**
     * nextInt(2) yields 0 or 1, so an ad shows after every 8 or 9 channels.
     */
    private fun getRandomCountToShowAd(): Int {
        return Random().nextInt(2) + 8
    }

    fun setLanguage(language: String) {
        this.language = language
    }

    fun setSocialCredential(socialCredential: SocialCredential<Any>) {
        this.socialCredential = socialCredential
    }

    /**
     * Delivered on the main thread, so the view can be updated directly; only received between the
     * first attach and onDestroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserCreditsChanged) {
        view?.loadCurrentBalance(event.credits)
    }

    fun getCurrentUser() {
        setActionState(ACTION_GET_CURRENT_USER, true)

        getCurrentUser.execute(object : DisposableSingleObserver<User>() {
            override fun onSuccess(loggedInUser: User) {
                this@ChannelDiscoverPresenter.loggedInUser = loggedInUser
                setActionState(ACTION_GET_CURRENT_USER, false)
                view?.loadCurrentBalance(this@ChannelDiscoverPresenter.loggedInUser!!.credits)
                // An interests list that is null or empty opens the dialog with forceSave true
                // instead of fetching channels.
                if (this@ChannelDiscoverPresenter.loggedInUser!!.interests != null &&
                        this@ChannelDiscoverPresenter.loggedInUser!!.interests!!.isNotEmpty()) {
                    getNextChannel(true)
                } else {
                    view?.openInterestsDialog(true)
                }
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "getCurrentUser: %s", e.message)
                checkActionError(ACTION_GET_CURRENT_USER, e)
            }
        })
    }

    /**
     * Needs setSocialCredential first, or the !! throws; failures are only logged and never shown
     * to the user.
     */
    fun checkUnsubscriptions() {
        checkSubscribedLastChannels.execute(socialCredential!!, object : DisposableCompletableObserver() {
            override fun onComplete() {
                Timber.i("checkUnsubscriptions success!")
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "checkUnsubscriptions: %s", e.message)
            }
        })
    }

    /**
     * With forceNewChannel false and a current channel, the same channel is shown again without
     * any request. Otherwise the head is dropped, and the next one is shown if any remain. For
     * example, with 3 queued, two forced calls show the second and then the third channel, and the
     * third call empties the queue and fetches.
     */
    fun getNextChannel(forceNewChannel: Boolean) {
        if (!forceNewChannel && channelToSubscribe != null) {
            view?.loadChannel(channelToSubscribe!!)
            return
        } else if (channelsToSubscribe.isNotEmpty()) {
            channelsToSubscribe.removeAt(0)
            if (channelsToSubscribe.isNotEmpty()) {
                checkCurrentChannel()
                return
            }
        }

        setActionState(ACTION_GET_CHANNEL_TO_LIKE, true)

        // Requires setLanguage and setSocialCredential to have been called. The queue is always
        // empty when this request starts.
        getChannelToDiscover.execute(language!!, socialCredential!!, object : DisposableSingleObserver<List<Channel>>() {
            override fun onSuccess(channels: List<Channel>) {
                setActionState(ACTION_GET_CHANNEL_TO_LIKE, false)

                // An empty batch ends discovery, as a 404 does in checkActionError.
                if (channels.isEmpty()) {
                    view?.showNoMoreChannelsToDiscover()
                } else {
                    channelsToSubscribe.addAll(channels)
                    checkCurrentChannel()
                }
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "getNextChannel: %s", e.message)
                checkActionError(ACTION_GET_CHANNEL_TO_LIKE, e)
            }
        })
    }

    private fun checkCurrentChannel() {
        // Callers only reach this with a non-empty queue. Showing a channel resets
        // subscribedOnYoutube and counts toward the next ad.
        channelToSubscribe = channelsToSubscribe[0]

        if (channelToSubscribe != null) {
            subscribedOnYoutube = false
            view?.loadChannel(channelToSubscribe!!)
            checkShowInterstitial()
        }
    }

    /**
     * With no current channel, this reports the skip error at once and never calls the interactor.
     * On success it advances with forceNewChannel true.
     */
    fun skipChannel() {
        setActionState(ACTION_SKIP_CHANNEL, true)

        val channelToSkip = channelToSubscribe
        if (channelToSkip == null) {
            checkActionError(ACTION_SKIP_CHANNEL, Exception())
            return
        }

        skipChannel.execute(channelToSkip.id, object : DisposableCompletableObserver() {
            override fun onComplete() {
                setActionState(ACTION_SKIP_CHANNEL, false)
                getNextChannel(true)
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "skipChannel: %s", e.message)
                checkActionError(ACTION_SKIP_CHANNEL, e)
            }
        })
    }

    override fun onViewAttached() {
        // The check avoids registering twice when the view is attached again.
        if (!eventBus.isRegistered(this)) eventBus.register(this)

        if (actionInProgress > 0) {
            // Replays the progress indicator of a request still running while the view was away.
            setActionState(actionInProgress, true)
        }
    }

    public override fun onDestroyed() {
        // Disposes every interactor's subscription, so no callback updates state after
        // destruction.
        channelsToSubscribe.clear()
        getCurrentUser.unsubscribe()
        checkSubscribedLastChannels.unsubscribe()
        getChannelToDiscover.unsubscribe()
        skipChannel.unsubscribe()
        addReward.unsubscribe()

        if (eventBus.isRegistered(this)) eventBus.unregister(this)
    }

    /**
     * Loading actions drive the full wait message, and skip or subscribe actions drive the smaller
     * progress indicator.
     */
    private fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        if (action == ACTION_GET_CURRENT_USER || action == ACTION_GET_CHANNEL_TO_LIKE) {
            view?.showWaitMessage(inProgress)
        } else if (action == ACTION_SKIP_CHANNEL || action == ACTION_SUBSCRIBE_CHANNEL) {
            view?.showSkipOrSubscribeProgress(inProgress)
        }


    }

    /**
     * Clears the progress first. A missing connection takes priority over any action-specific
     * message.
     */
    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)

        if (e is NoInternetException) {
            view?.showNoInternetConnection()

        } else if (action == ACTION_GET_CURRENT_USER) {

            view?.showLoadChannelErrorMessage()

        } else if (action == ACTION_GET_CHANNEL_TO_LIKE) {

            //Not found means: no more channels to discover
            if (e is HttpException && e.code() == 404) {
                view?.showNoMoreChannelsToDiscover()
            } else if (e is UserRecoverableAuthIOException) {
                view?.requestAuthPermission(e)
            } else if (e is QuotaExceededException) {
                view?.showQuotaErrorMessage()
            } else {
                view?.showLoadChannelErrorMessage()
            }

        } else if (action == ACTION_SKIP_CHANNEL) {

            view?.showSkipErrorMessage()

        } else if (action == ACTION_SUBSCRIBE_CHANNEL) {

            if (e is UserRecoverableAuthIOException) {
                view?.requestAuthPermission(e)
            } else if (e is QuotaExceededException) {
                view?.showQuotaErrorMessage()
            } else {
                view?.showSubscribeErrorMessage()
            }

        }
    }

    /**
     * Runs once per shown channel. At zero it shows the ad and draws a fresh count of 8 or 9.
     */
    private fun checkShowInterstitial() {
        countToShowAd--
        if (countToShowAd == 0) {
            view?.showInterstitialBanner()
            countToShowAd = getRandomCountToShowAd()
        }
    }

}
