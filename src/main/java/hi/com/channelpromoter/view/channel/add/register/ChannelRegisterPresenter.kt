/*
 * Loads categories and registers channels for a ChannelRegisterView, using the GetAllCategories
 * and AddChannel interactors with RxJava single observers. Each request records itself in
 * actionInProgress and shows the matching progress UI through setActionState, and each callback
 * clears it, so a view attached mid-request gets its spinner or dialog back in onViewAttached.
 * Failures go through checkActionError, which picks a no-internet, category, duplicate-channel or
 * generic add message. View calls use view?, so with no view attached the UI update is skipped
 * while the state still changes.
 */
package hi.com.channelpromoter.view.channel.add.register

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.domain.interactor.category.GetAllCategories
import hi.com.channelpromoter.domain.interactor.channel.AddChannel

import io.reactivex.observers.DisposableSingleObserver

import retrofit2.HttpException

import timber.log.Timber

class ChannelRegisterPresenter constructor(
    private val getAllCategories: GetAllCategories,
    private val addChannel: AddChannel
) : BasePresenter<ChannelRegisterView>() {

    private val ACTION_GET_CATEGORIES = 1
    private val ACTION_ADD_NEW_CHANNEL = 2

    /**
     * 0 means idle; otherwise it holds the code of the running action. Only one code is kept, so
     * starting a second action overwrites the first.
     */
    private var actionInProgress: Int = 0
    private var categories: MutableList<Category>? = null
    private var language: String? = null

    fun setLanguage(language: String) {
        this.language = language
    }

    fun setSelectedChannel(selectedChannel: YoutubeChannel) {
        // Nothing is stored; the channel is only forwarded to the view for display.
        view?.loadChannelData(selectedChannel)
    }

    fun getCategories() {
        setActionState(ACTION_GET_CATEGORIES, true)
        // Throws before any request if setLanguage was not called.
        getAllCategories.execute(language!!, object : DisposableSingleObserver<List<Category>>() {
            override fun onSuccess(allCategories: List<Category>) {
                // Copied into a mutable list because the view inserts its placeholder entry into
                // the list it receives.
                categories = allCategories.toMutableList()
                setActionState(ACTION_GET_CATEGORIES, false)
                view?.loadCategories(categories!!)
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getAllCategories: %s", error.message)
                checkActionError(ACTION_GET_CATEGORIES, error)
            }
        })
    }

    fun addChannel(channel: Channel) {
        setActionState(ACTION_ADD_NEW_CHANNEL, true)
        addChannel.execute(channel, object : DisposableSingleObserver<Channel>() {
            override fun onSuccess(addedChannel: Channel) {
                setActionState(ACTION_ADD_NEW_CHANNEL, false)
                view?.notifyChannelAdded()
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "addChannel: %s", error.message)
                checkActionError(ACTION_ADD_NEW_CHANNEL, error)
            }
        })
    }

    override fun onViewAttached() {
        // For example, after a rotation during an add, actionInProgress is 2, so the new view gets
        // showDialogProgress(true).
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
    }

    override fun onDestroyed() {
        getAllCategories.unsubscribe()
        addChannel.unsubscribe()
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        // Clearing any action resets to 0, whichever action was stored.
        actionInProgress = if (inProgress) action else 0
        if (action == ACTION_GET_CATEGORIES) {
            view?.showCategoryProgress(inProgress)
        } else if (action == ACTION_ADD_NEW_CHANNEL) {
            view?.showDialogProgress(inProgress)
        }
    }

    private fun checkActionError(action: Int, e: Throwable) {
        // Progress UI is hidden before any message, so an error alert never sits under a progress
        // dialog.
        setActionState(action, false)
        // A NoInternetException wins over the action-specific messages for both actions.
        if (e is NoInternetException) {
            view?.showNoInternetConnection()
        } else if (action == ACTION_GET_CATEGORIES) {
            view?.showGetCategoriesErrorMessage()
        } else if (action == ACTION_ADD_NEW_CHANNEL) {
            if (e is HttpException) {
                // HTTP 409 means the channel already exists; any other code, such as 500, and
                // every non-HTTP error show the generic add failure.
                if (e.code() == 409) {
                    view?.showAddExistingChannelErrorMessage()
                } else {
                    view?.showAddChannelErrorMessage()
                }
            } else {
                view?.showAddChannelErrorMessage()
            }
        }
    }

}
