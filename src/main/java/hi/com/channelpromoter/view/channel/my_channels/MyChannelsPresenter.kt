/*
 * Drives the my-channels screen by loading the current user and their channels through use-case
 * objects, showing the balance and list on the attached view, deleting a channel by sending an
 * inactive copy, and checking whether the new rules were seen before opening discover. Only one
 * running action is remembered, in actionInProgress, so a newly attached view can get its spinner
 * or dialog back. setActionState and checkActionError turn each action code into the view's
 * progress and failure calls. Event bus events patch the cached list and balance; registration
 * happens on attach and is undone, along with every use case subscription, on destroy.
 */
package hi.com.channelpromoter.view.channel.my_channels

import com.google.common.collect.Iterables

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.common.eventbus.ChannelNumbersChanged
import hi.com.channelpromoter.domain.common.eventbus.UserCreditsChanged
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.app.GetBooleanPreference
import hi.com.channelpromoter.domain.interactor.channel.GetChannelsByUser
import hi.com.channelpromoter.domain.interactor.channel.UpdateChannel
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser

import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class MyChannelsPresenter (
    private val getChannelsByUser: GetChannelsByUser,
    private val getCurrentUser: GetCurrentUser,
    private val updateChannel: UpdateChannel,
    private val getBooleanPreference: GetBooleanPreference,
    private val eventBus: EventBus) : BasePresenter<MyChannelsView>() {

    /**
     * Cached channel list, where null means not loaded yet; getMyChannels fetches only then or
     * when forced, and events and deletions change it in place.
     */
    internal var myChannels: List<Channel>? = null
    private var currentUser: User? = null
    private var language: String? = null
    /**
     * Code of the running action, or 0 for none; a later start overwrites an earlier one.
     */
    private var actionInProgress: Int = 0
    private val ACTION_GET_CHANNELS_BY_USER = 1
    private val ACTION_GET_CURRENT_USER = 2
    internal val ACTION_UPDATE_CHANNEL = 3

    /**
     * A user not loaded yet counts as active: the discover screen loads the user itself.
     */
    val isUserActive: Boolean
        get() = currentUser?.isInactive != true

    fun setLanguage(language: String) {
        this.language = language
    }

    /**
     * When a new view attaches while an action still runs, its progress UI is shown again, e.g.
     * code 1 calls showRefreshing(true).
     */
    override fun onViewAttached() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        if (actionInProgress > 0)
            setActionState(actionInProgress, true)
    }

    override fun onDestroyed() {
        getChannelsByUser.unsubscribe()
        getCurrentUser.unsubscribe()
        updateChannel.unsubscribe()
        getBooleanPreference.unsubscribe()
        if (eventBus.isRegistered(this))
            eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserCreditsChanged) {
        view?.loadCurrentBalance(event.credits)
    }

    /**
     * Copies subscriber and view counts onto the cached channel with the same id, then redraws the
     * whole list; an unknown id changes nothing but still redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChannelNumbersChanged) {
        val newChannel = event.channel
        val channel = Iterables.find<Channel>(myChannels!!, { c -> c!!.id == newChannel.id }, null)
        if (channel != null) {
            channel.numSubs = newChannel.numSubs
            channel.numViews = newChannel.numViews
        }
        view?.loadMyChannels(myChannels!!)
    }

    /**
     * Finishing any action resets the stored code to 0. Loading channels uses the refresh
     * indicator, while loading the user and updating a channel share the progress dialog.
     */
    internal fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        if (action == ACTION_GET_CHANNELS_BY_USER) {
            view?.showRefreshing(inProgress)
        } else if (action == ACTION_GET_CURRENT_USER) {
            view?.showProgressDialog(inProgress)
        } else if (action == ACTION_UPDATE_CHANNEL) {
            view?.showProgressDialog(inProgress)
        }
    }

    /**
     * Hides the action's progress UI first. A network failure shows the offline view only for
     * channel loading and a no-internet notice otherwise; any other failure to load the user
     * restarts the app.
     */
    internal fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)

        if (e is NoInternetException) {
            if (action == ACTION_GET_CHANNELS_BY_USER) {
                view?.showOfflineView()
            } else {
                view?.showNoInternetConnection()
            }
        } else {
            if (action == ACTION_GET_CHANNELS_BY_USER) {
                view?.showLoadMyChannelsErrorMessage()
            } else if (action == ACTION_GET_CURRENT_USER) {
                view?.restartApp()
            } else if (action == ACTION_UPDATE_CHANNEL) {
                view?.showUpdateChannelErrorMessage()
            }
        }
    }

    /**
     * An empty list shows the placeholder message instead of an empty list.
     */
    internal fun showChannels() {
        if (myChannels!!.isEmpty()) {
            view?.showNoChannelsMessage()
        } else {
            view?.loadMyChannels(myChannels!!)
        }
    }

    /**
     * If no user is cached, the user request starts too; because the channel action is set after
     * it, actionInProgress ends up holding the channel code. With a cached list and no forced
     * refresh, the list is only shown again.
     */
    fun getMyChannels(forceRefresh: Boolean) {
        if (this.currentUser == null) {
            getCurrentUser()
        }
        if (forceRefresh || myChannels == null) {
            setActionState(ACTION_GET_CHANNELS_BY_USER, true)
            getChannelsByUser.execute(0L, this.language!!, object : DisposableSingleObserver<List<Channel>>() {

                override fun onSuccess(channels: List<Channel>) {
                    myChannels = channels
                    setActionState(ACTION_GET_CHANNELS_BY_USER, false)
                    showChannels()

                    // Releases the use case's subscription once the list has been stored.
                    getChannelsByUser.unsubscribe()
                }

                override fun onError(error: Throwable) {
                    Timber.e(error, "getMyChannels: %s", error.message)
                    checkActionError(ACTION_GET_CHANNELS_BY_USER, error)
                }
            })
        } else {
            showChannels()
        }
    }

    private fun getCurrentUser() {
        setActionState(ACTION_GET_CURRENT_USER, true)
        getCurrentUser.execute(object : DisposableSingleObserver<User>() {

            override fun onSuccess(user: User) {
                currentUser = user
                setActionState(ACTION_GET_CURRENT_USER, false)
                // The balance is shown as soon as the user arrives, without waiting for the
                // channel list.
                view?.loadCurrentBalance(currentUser!!.credits)
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getCurrentUser: %s", error.message)
                checkActionError(ACTION_GET_CURRENT_USER, error)
            }
        })
    }

    /**
     * Does nothing until the user has been loaded.
     */
    fun getCurrentBalance() {
        if (currentUser != null) {
            view?.loadCurrentBalance(currentUser!!.credits)
        }
    }

    // A channel is deleted by sending a copy of it marked as inactive
    fun deleteChannel(channel: Channel) {
        // Only id, language, category, subsValue and title are copied; every other field keeps
        // whatever a new Channel holds.
        val updatedChannel = Channel()
        updatedChannel.id = channel.id
        updatedChannel.languageId = channel.languageId
        updatedChannel.category = channel.category
        updatedChannel.subsValue = channel.subsValue
        updatedChannel.title = channel.title
        updatedChannel.statusId = Channel.STATUS_INACTIVE

        setActionState(ACTION_UPDATE_CHANNEL, true)
        updateChannel.execute(updatedChannel, object : DisposableCompletableObserver() {

            override fun onComplete() {
                // Drops the channel from the cached list by id, so removing the last one makes
                // showChannels show the placeholder.
                Iterables.removeIf<Channel>(myChannels!!) { c -> c!!.id == channel.id }
                setActionState(ACTION_UPDATE_CHANNEL, false)
                showChannels()
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "updateChannel: %s", error.message)
                checkActionError(ACTION_UPDATE_CHANNEL, error)
            }
        })
    }

    /**
     * No saved rules flag shows the rules message. A set flag opens discover for an active or not
     * yet loaded user, and otherwise shows the inactive message. Errors are only logged.
     */
    fun checkSawRules() {
        getBooleanPreference.execute("PREF_KEY_SAW_NEW_RULES", object : DisposableSingleObserver<Boolean>() {

            override fun onSuccess(hasPreference: Boolean) {
                if (!hasPreference) {
                    view?.showSeeRulesMessage()
                } else if (isUserActive) {
                    view?.goToDiscoverChannelsScreen()
                } else {
                    view?.showInactiveUserMessage()
                }
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "checkSawRules: %s", error.message)
            }
        })
    }
}
