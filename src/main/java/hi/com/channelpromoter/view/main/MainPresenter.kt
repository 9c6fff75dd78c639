/*
 * Runs the main screen: it loads and caches the current user, signs out, updates the last-access
 * time and device token, and shows the tutorial when the user has not seen it. Results go to the
 * attached MainView, which may be absent. User loading and sign-out are blocking actions. They are
 * tracked in actionInProgress so the waiting dialog comes back when a view re-attaches. Their
 * failures go through checkActionError. onDestroyed releases all five use cases.
 */
package hi.com.channelpromoter.view.main

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.authentication.SignOut
import hi.com.channelpromoter.domain.interactor.user.CheckSawTutorial
import hi.com.channelpromoter.domain.interactor.user.GetCurrentUser
import hi.com.channelpromoter.domain.interactor.user.UpdateDeviceToken
import hi.com.channelpromoter.domain.interactor.user.UpdateLastAccess

import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver

import timber.log.Timber

class MainPresenter(private val getCurrentUser: GetCurrentUser,
                    private val updateLastAccess: UpdateLastAccess,
                    private val signOut: SignOut,
                    private val updateDeviceToken: UpdateDeviceToken,
                    private val checkSawTutorial: CheckSawTutorial) : BasePresenter<MainView>() {

    /**
     * Action codes for blocking work; they must be nonzero because 0 in actionInProgress means
     * nothing is running.
     */
    private val ACTION_GET_USER_DATA = 1
    private val ACTION_SIGN_OUT = 2

    /**
     * Holds one action code at a time, so starting one action overwrites the other and finishing
     * either resets it to 0.
     */
    private var actionInProgress = 0

    /**
     * Cache filled by the first successful load, so later getCurrentUser calls skip the use case.
     */
    private var currentUser: User? = null

    private var socialCredential: SocialCredential<Any>? = null

    fun setSocialCredential(socialCredential: SocialCredential<Any>) {
        this.socialCredential = socialCredential
    }

    /**
     * On a cache hit the dialog is shown and hidden at once; otherwise it stays up until onSuccess
     * or checkActionError clears it.
     */
    fun getCurrentUser() {
        setActionState(ACTION_GET_USER_DATA, true)
        if (currentUser != null) {
            setActionState(ACTION_GET_USER_DATA, false)
            view?.loadUserData(currentUser!!)
        } else {
            getCurrentUser.execute(object : DisposableSingleObserver<User>() {
                override fun onSuccess(user: User) {
                    currentUser = user
                    setActionState(ACTION_GET_USER_DATA, false)
                    view?.loadUserData(user)
                }
                override fun onError(error: Throwable) {
                    Timber.e(error, "getCurrentUser: %s", error.message)
                    checkActionError(ACTION_GET_USER_DATA, error)
                }
            })
        }
    }

    /**
     * Fire-and-forget: the view is never told the outcome, and failures are only logged.
     */
    fun updateLastAccess() {
        updateLastAccess.execute(object : DisposableCompletableObserver() {
            override fun onComplete() {
                Timber.i("updateLastAccess")
            }
            override fun onError(e: Throwable) {
                Timber.e(e, "updateLastAccess: %s", e.message)
            }
        })
    }

    fun updateDeviceToken(token: String) {
        updateDeviceToken.execute(token, object : DisposableCompletableObserver() {
            override fun onComplete() {
                Timber.i("updateDeviceToken: $token")
            }
            override fun onError(e: Throwable) {
                Timber.e(e, "updateDeviceToken: %s", e.message)
            }
        })
    }

    /**
     * The tutorial appears only when the result is false; on error it is not shown, and the
     * failure is just logged.
     */
    fun checkSawTutorial() {
        checkSawTutorial.execute(object : DisposableSingleObserver<Boolean>() {
            override fun onSuccess(alreadySawTutorial: Boolean) {
                if (!alreadySawTutorial) {
                    view?.showTutorial()
                } else {
                    Timber.i("already saw tutorial")
                }
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "checkSawTutorial: %s", error.message)
            }
        })
    }

    /**
     * The dialog stays up until the use case completes; only success navigates to login.
     */
    fun doSignOut() {
        setActionState(ACTION_SIGN_OUT, true)
        signOut.execute(object : DisposableCompletableObserver() {
            override fun onComplete() {
                setActionState(ACTION_SIGN_OUT, false)
                view?.goToLoginScreen()
            }
            override fun onError(error: Throwable) {
                Timber.e(error, "doSignOut: %s", error.message)
                checkActionError(ACTION_SIGN_OUT, error)
            }
        })
    }

    /**
     * Restores the dialog after re-attach: if sign-out was running during a rotation,
     * actionInProgress is 2, so setActionState(2, true) shows it again.
     */
    override fun onViewAttached() {
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
    }

    /**
     * Unsubscribes every use case so no callback reaches the presenter after teardown.
     */
    override fun onDestroyed() {
        getCurrentUser.unsubscribe()
        updateLastAccess.unsubscribe()
        signOut.unsubscribe()
        updateDeviceToken.unsubscribe()
        checkSawTutorial.unsubscribe()
    }

    /**
     * Passing false always resets to 0, whichever action is named: (2, false) gives 0 even if
     * action 1 had been set.
     */
    private fun setActionState(action: Int, inProgress: Boolean) {
        actionInProgress = if (inProgress) action else 0

        when (action) {
            ACTION_GET_USER_DATA, ACTION_SIGN_OUT -> {
                view?.showWaitingDialog(inProgress)
            }
        }
    }

    /**
     * The state is cleared first so the dialog closes before any error UI appears.
     * NoInternetException wins over the action-specific handling: a failed user load otherwise
     * restarts the app, and a failed sign-out shows a message.
     */
    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)
        if (e is NoInternetException) {
            view?.showNoInternetConnection()
        } else {
            when (action) {
                ACTION_GET_USER_DATA ->
                    view?.restartApp()
                ACTION_SIGN_OUT ->
                    view?.showSignOutErrorMessage()
            }
        }
    }
}
