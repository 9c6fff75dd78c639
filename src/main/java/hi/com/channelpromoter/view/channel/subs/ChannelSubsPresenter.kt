/*
 * Loads the subscribers of one channel a page at a time for ChannelSubsView and keeps all of them
 * in one list. setChannelId must be called before the first getNextSubscribers. Every successful
 * reply sends the whole list to the view, an empty page marks the end, and a request made while
 * another runs or after the end is ignored. actionInProgress records the running request so that a
 * view attached later shows its progress again.
 */
package hi.com.channelpromoter.view.channel.subs

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.user.GetSubsFromChannel
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber

/**
 * Loads a channel's subscribers one page at a time; an empty page means all are loaded.
 */
class ChannelSubsPresenter(private val getSubsFromChannel: GetSubsFromChannel) : BasePresenter<ChannelSubsView>() {

    private val ACTION_GET_SUBSCRIBERS = 1

    /**
     * 0 means idle; any other value is the code of the running action and is replayed by
     * onViewAttached.
     */
    private var actionInProgress = 0
    private var channelId: Long = 0
    /**
     * Pages start at 1 and advance only after a non-empty page. A failed request leaves the number
     * unchanged, so the next call asks for the same page again.
     */
    private var nextPage = 1
    private var allLoaded = false
    private val subscribers = mutableListOf<User>()

    fun setChannelId(channelId: Long) {
        this.channelId = channelId
    }

    fun getNextSubscribers() {
        // This guard turns the many calls from the scroll listener into at most one request at a
        // time.
        if (actionInProgress > 0 || allLoaded) return
        setActionState(ACTION_GET_SUBSCRIBERS, true)

        getSubsFromChannel.execute(channelId, nextPage, object : DisposableSingleObserver<List<User>>() {
            override fun onSuccess(users: List<User>) {
                setActionState(ACTION_GET_SUBSCRIBERS, false)
                // An empty page loads nothing, but the view still gets the unchanged list below,
                // so it is redrawn and its footer is already gone.
                if (users.isEmpty()) {
                    allLoaded = true
                } else {
                    nextPage++
                    subscribers.addAll(users)
                }
                // The whole accumulated list is sent, not just the new page: after pages of 20 and
                // 15 the view receives 35 users.
                view?.loadSubscribers(subscribers)
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "getNextSubscribers: %s", e.message)
                checkActionError(ACTION_GET_SUBSCRIBERS, e)
            }
        })
    }

    override fun onViewAttached() {
        // A view attached while a request is still running, for example after a rotation, shows
        // its progress again.
        if (actionInProgress > 0) setActionState(actionInProgress, true)
    }

    override fun onDestroyed() {
        getSubsFromChannel.unsubscribe()
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        // Each action code maps to its own progress call; this presenter has only one.
        when (action) {
            ACTION_GET_SUBSCRIBERS -> view?.showProgress(inProgress)
        }
    }

    /**
     * The running state is cleared first so the footer goes away. A missing connection takes
     * precedence over the generic load error, because when uses its first matching branch.
     */
    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)
        when {
            e is NoInternetException -> view?.showNoInternetConnection()
            action == ACTION_GET_SUBSCRIBERS -> view?.showLoadSubscribersErrorMessage()
        }
    }
}
