/*
 * Drives Google sign-in for a login view: the interactor runs with progress shown, then success
 * opens the main screen and failure shows an error. actionInProgress records the running action so
 * a view reattached mid-request gets its progress back, and onDestroyed unsubscribes the
 * interactor.
 */
package hi.com.channelpromoter.view.login

import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.domain.interactor.authentication.SignInWithGoogle

import io.reactivex.observers.DisposableSingleObserver

import timber.log.Timber

class LoginPresenter(
    private val signInWithGoogle: SignInWithGoogle) : BasePresenter<LoginView>() {

    /**
     * Id of the running action, or 0 when none is running.
     */
    private var actionInProgress: Int = 0
    private val ACTION_SIGN_IN = 1

    override fun onViewAttached() {
        // Callbacks reach the view only through view?, so progress is shown again when a view
        // attaches during a request.
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
    }

    override fun onDestroyed() {
        signInWithGoogle.unsubscribe()
    }

    fun doSignInWithGoogle(socialCredential: SocialCredential<Any>) {
        setActionState(ACTION_SIGN_IN, true)
        signInWithGoogle.execute(socialCredential, object : DisposableSingleObserver<User>() {
            override fun onSuccess(user: User) {
                setActionState(ACTION_SIGN_IN, false)
                view?.goToMainScreen(user)
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "doSignInWithGoogle: %s", error.message)
                checkActionError(ACTION_SIGN_IN, error)
            }
        })
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        // For example, setActionState(ACTION_SIGN_IN, false) resets this to 0.
        actionInProgress = if (inProgress) action else 0
        when (action) {
            ACTION_SIGN_IN -> view?.showProgress(inProgress)
        }
    }

    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)
        // The first matching branch wins, so a NoInternetException shows the connection message
        // instead of the sign-in error.
        when {
            e is NoInternetException -> view?.showNoInternetConnection()
            action == ACTION_SIGN_IN -> view?.showSignInErrorMessage()
        }
    }
}
