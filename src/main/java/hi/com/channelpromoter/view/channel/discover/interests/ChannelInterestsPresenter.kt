/*
 * Drives an interests screen by loading every category for the set language, then the user's saved
 * interest ids, and passing both to the view; it also saves a chosen set of ids. Each request
 * records itself in actionInProgress, so progress can be shown again when a view reattaches
 * mid-request. Failures show a no-internet message or an action-specific one. setLanguage must be
 * called before getAllCategories, and onDestroyed unsubscribes all three use cases.
 */
package hi.com.channelpromoter.view.channel.discover.interests

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.interactor.category.GetAllCategories
import hi.com.channelpromoter.domain.interactor.user.GetUserInterests
import hi.com.channelpromoter.domain.interactor.user.SaveUserInterests
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber

class ChannelInterestsPresenter
constructor(
        private val getAllCategories: GetAllCategories,
        private val getUserInterests: GetUserInterests,
        private val saveUserInterests: SaveUserInterests
) : BasePresenter<ChannelInterestsView>() {

    private val ACTION_GET_CATEGORIES = 1
    private val ACTION_GET_USER_INTERESTS = 2
    private val ACTION_SAVE_CATEGORIES = 3

    // Holds the code of the one running action, or 0 when idle; only a single action is tracked,
    // so a newer call overwrites the older code.
    private var actionInProgress: Int = 0

    private var categories: List<Category>? = null
    private var language: String? = null


    fun setLanguage(language: String) {
        this.language = language
    }

    fun getAllCategories() {
        setActionState(ACTION_GET_CATEGORIES, true)
        // Throws if setLanguage was never called, because language is read with !!.
        getAllCategories.execute(language!!, object : DisposableSingleObserver<List<Category>>() {
            override fun onSuccess(allCategories: List<Category>) {
                categories = allCategories
                setActionState(ACTION_GET_CATEGORIES, false)
                // The interests request starts only after categories are stored, so loadInterests
                // can rely on them being non-null.
                getUserInterests()
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getAllCategories: %s", error.message)
                checkActionError(ACTION_GET_CATEGORIES, error)
            }
        })
    }

    fun saveUserInterests(interests: Set<Int>) {
        setActionState(ACTION_SAVE_CATEGORIES, true)
        saveUserInterests.execute(interests, object : DisposableCompletableObserver() {
            override fun onComplete() {
                setActionState(ACTION_SAVE_CATEGORIES, false)
                view?.notifyInterestsSaved()
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "saveUserInterests: %s", error.message)
                checkActionError(ACTION_SAVE_CATEGORIES, error)
            }
        })
    }

    override fun onViewAttached() {
        // Shows progress again for a view that attaches while a request is still running.
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
    }

    override fun onDestroyed() {
        getAllCategories.unsubscribe()
        getUserInterests.unsubscribe()
        saveUserInterests.unsubscribe()
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        // For example, starting a save sets the value to 3, and finishing or failing any action
        // resets it to 0.
        actionInProgress = if (inProgress) action else 0
        if (action == ACTION_GET_CATEGORIES || action == ACTION_GET_USER_INTERESTS || action == ACTION_SAVE_CATEGORIES) {
            view?.showProgress(inProgress)
        }
    }

    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)
        if (e is NoInternetException) {
            view?.showNoInternetConnection()
        } else if (action == ACTION_GET_CATEGORIES || action == ACTION_GET_USER_INTERESTS) {
            view?.showGetCategoriesErrorMessage()
        } else if (action == ACTION_SAVE_CATEGORIES) {
            view?.showSaveInterestsErrorMessage()
        }
    }

    private fun getUserInterests() {
        setActionState(ACTION_GET_USER_INTERESTS, true)
        getUserInterests.execute(object : DisposableSingleObserver<Set<Int>>() {
            override fun onSuccess(interests: Set<Int>) {
                setActionState(ACTION_GET_USER_INTERESTS, false)
                view?.loadInterests(categories!!, interests)
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getUserInterests: %s", error.message)
                checkActionError(ACTION_GET_USER_INTERESTS, error)
            }
        })
    }
}
