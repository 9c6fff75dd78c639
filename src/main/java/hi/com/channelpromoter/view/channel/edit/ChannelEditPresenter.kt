/*
 * Loads one channel by id for editing, then the category list, and saves the edited channel
 * through three reactive interactors whose results are handed to the attached view. The fetched
 * channel and categories are cached, so a repeat getChannel call redraws from memory without new
 * requests. actionInProgress records the last started action so a re-attached view gets its
 * progress indicator back. Every failure goes through checkActionError, which picks the message to
 * show. setLanguage must be called before any fetch, since both requests read language with a
 * non-null assertion.
 */
package hi.com.channelpromoter.view.channel.edit

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.exception.QuotaExceededException
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.interactor.category.GetAllCategories
import hi.com.channelpromoter.domain.interactor.channel.GetChannelById
import hi.com.channelpromoter.domain.interactor.channel.UpdateChannel
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber

class ChannelEditPresenter(
        private val getAllCategories: GetAllCategories,
        private val getChannelById: GetChannelById,
        private val updateChannel: UpdateChannel
) : BasePresenter<ChannelEditView>() {

    /**
     * Must be set through setLanguage before a channel or category request runs, or language!!
     * throws.
     */
    private var language: String? = null
    var channelToEdit: Channel? = null
        private set
    private var categories: List<Category>? = null

    private val ACTION_GET_CATEGORIES: Int = 1
    private val ACTION_GET_CHANNEL_DETAILS: Int = 2
    private val ACTION_UPDATE_CHANNEL: Int = 3

    /**
     * 0 means idle; otherwise it holds one ACTION_ value, and starting a new action replaces
     * whatever was recorded.
     */
    private var actionInProgress: Int = 0


    fun setLanguage(language: String) {
        this.language = language
    }

    /**
     * A cached channel skips the request: it is redrawn at once and the category step still runs,
     * itself possibly served from cache.
     */
    fun getChannel(channelId: Long) {
        val channelToEdit = this.channelToEdit
        if (channelToEdit != null) {
            view?.loadChannel(channelToEdit)
            getCategories()
            return
        }

        setActionState(ACTION_GET_CHANNEL_DETAILS, true)

        getChannelById.execute(channelId, language!!,
                object : DisposableSingleObserver<Channel>() {
                    override fun onSuccess(channel: Channel) {
                        this@ChannelEditPresenter.channelToEdit = channel
                        setActionState(ACTION_GET_CHANNEL_DETAILS, false)
                        view?.loadChannel(channel)
                        // Categories are requested only after the channel arrives, so a failed
                        // channel fetch leaves the category list unloaded.
                        getCategories()
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e, "getChannel: %s", e.message)
                        checkActionError(ACTION_GET_CHANNEL_DETAILS, e)
                    }
                })
    }

    fun updateChannel(channel: Channel) {
        setActionState(ACTION_UPDATE_CHANNEL, true)

        updateChannel.execute(channel,
                object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        setActionState(ACTION_UPDATE_CHANNEL, false)
                        view?.notifyChannelUpdated()
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e, "updateChannel: %s", e.message)
                        checkActionError(ACTION_UPDATE_CHANNEL, e)
                    }
                })
    }

    /**
     * Restores the indicator for the action running when the view detached, e.g. actionInProgress
     * 3 shows dialog progress again.
     */
    override fun onViewAttached() {
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
    }

    /**
     * Disposes all three interactors' subscriptions so no callback reaches the presenter after it
     * is destroyed.
     */
    override fun onDestroyed() {
        getAllCategories.unsubscribe()
        getChannelById.unsubscribe()
        updateChannel.unsubscribe()
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        // Finishing any action writes 0, whichever action was recorded before.
        this.actionInProgress = if (inProgress) action else 0

        when (action) {
            ACTION_GET_CATEGORIES -> view?.showCategoryProgress(inProgress)
            ACTION_GET_CHANNEL_DETAILS, ACTION_UPDATE_CHANNEL -> view?.showDialogProgress(inProgress)
        }
    }

    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)

        // A missing connection takes precedence: its message replaces the action-specific one and
        // the method returns early.
        when (e) {
            is NoInternetException -> {
                view?.showNoInternetConnection()
                return
            }
        }

        when (action) {
            ACTION_GET_CATEGORIES -> view?.showGetCategoriesErrorMessage()
            ACTION_GET_CHANNEL_DETAILS -> {
                // Only the channel fetch tells a quota failure apart from other errors.
                if (e is QuotaExceededException) {
                    view?.showQuotaErrorMessage()
                } else {
                    view?.showGetChannelErrorMessage()
                }
            }
            ACTION_UPDATE_CHANNEL -> view?.showEditChannelErrorMessage()
        }
    }

    private fun getCategories() {
        if (categories != null) {
            // Even on the cached path this call is needed to reset actionInProgress and hide the
            // category progress.
            setActionState(ACTION_GET_CATEGORIES, false)
            view?.loadCategories(categories!!)
            return
        }

        setActionState(ACTION_GET_CATEGORIES, true)

        getAllCategories.execute(language!!,
                object : DisposableSingleObserver<List<Category>>() {
                    override fun onSuccess(categories: List<Category>) {
                        this@ChannelEditPresenter.categories = categories
                        setActionState(ACTION_GET_CATEGORIES, false)
                        view?.loadCategories(categories)
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e, "getAllCategories: %s", e.message)
                        checkActionError(ACTION_GET_CATEGORIES, e)
                    }
                })
    }

}
