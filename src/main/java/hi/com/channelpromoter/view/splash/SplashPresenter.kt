/*
 * Runs the startup checks for SplashView in order: first app info (maintenance, then update), then
 * a topic subscription and session recovery, and for logged-in users an ad check once the view has
 * read its dynamic link. Each result chooses the next view callback, so control passes back and
 * forth between presenter and view. actionInProgress records the one step in flight so that a
 * re-attached view gets its progress indicator back. userIsLoggedIn is the flag the activity reads
 * to choose the ad path and its destination. onDestroyed unsubscribes the four interactors.
 */
package hi.com.channelpromoter.view.splash

import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.base.BasePresenter
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.domain.dto.AppInfo
import hi.com.channelpromoter.domain.interactor.app.CheckSplashAd
import hi.com.channelpromoter.domain.interactor.app.GetAppInfo
import hi.com.channelpromoter.domain.interactor.app.SubscribeToTopic
import hi.com.channelpromoter.domain.interactor.user.RecoverSession

import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver

import timber.log.Timber

class SplashPresenter(private val getAppInfo: GetAppInfo,
                      private val recoverSession: RecoverSession,
                      private val subscribeToTopic: SubscribeToTopic,
                      private val checkSplashAd: CheckSplashAd) : BasePresenter<SplashView>() {
    /**
     * 0 means idle; otherwise it holds one ACTION_ value. Only the latest step is tracked, which
     * works because the steps run one after another.
     */
    private var actionInProgress = 0
    /**
     * Stays false unless recoverSession succeeds with true; a recovery error leaves it false.
     */
    var userIsLoggedIn: Boolean = false

    fun getAppInfo() {
        setActionState(ACTION_GET_APP_INFO, true)
        getAppInfo.execute(object : DisposableSingleObserver<AppInfo>() {
            override fun onSuccess(appInfo: AppInfo) {
                setActionState(ACTION_GET_APP_INFO, false)
                // If no view is attached when the result arrives, nothing further happens and the
                // startup flow stops here.
                view?.let {
                    when {
                        // Maintenance is checked first, so it wins even when an update is also
                        // reported. For example, latestVersion 25 shows the update dialog, while
                        // 24 goes on to the session check.
                        appInfo.isUnderMaintenance -> it.showUnderMaintenanceDialog(appInfo.maintenanceMessage)
                        appInfo.latestVersion > 24 -> it.showUpdateAvailableDialog()
                        else -> checkUserSession()
                    }
                }
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "getAppInfo: %s", error.message)
                checkActionError(ACTION_GET_APP_INFO, error)
            }
        })
    }

    fun checkInterstitialAd() {
        setActionState(ACTION_CHECK_SHOW_AD, true)
        checkSplashAd.execute(object : DisposableSingleObserver<Boolean>() {
            override fun onSuccess(availableAd: Boolean) {
                setActionState(ACTION_CHECK_SHOW_AD, false)
                // true only lets the activity try; showInterstitialAd still skips the ad if it
                // failed to load.
                if (availableAd)
                    view?.showInterstitialAd()
                else
                    view?.goToNextScreen()
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "checkInterstialAd: %s", e.message)
                checkActionError(ACTION_CHECK_SHOW_AD, e)
            }
        })
    }

    override fun onViewAttached() {
        // For example, with a value of 2 (session recovery), the new view's spinner is shown
        // again; a value of 3 restores nothing visible.
        if (actionInProgress > 0) {
            setActionState(actionInProgress, true)
        }
    }

    override fun onDestroyed() {
        getAppInfo.unsubscribe()
        recoverSession.unsubscribe()
        subscribeToTopic.unsubscribe()
        checkSplashAd.unsubscribe()
    }

    private fun setActionState(action: Int, inProgress: Boolean) {
        // Clearing a step resets the value to 0 whichever action is passed.
        actionInProgress = if (inProgress) action else 0

        // The ad check runs without a spinner.
        if (action == ACTION_GET_APP_INFO
                || action == ACTION_RECOVER_SESSION) view?.showProgress(inProgress)
    }

    private fun checkActionError(action: Int, e: Throwable) {
        setActionState(action, false)

        // A missing connection is reported the same way for every action. A failed session
        // recovery is not fatal: the flow goes on to the dynamic link as a logged-out user, and a
        // failed ad check goes on without the ad.
        when {
            e is NoInternetException -> view?.showNoInternetConnection()
            action == ACTION_GET_APP_INFO -> view?.showErrorToConnectDialog()
            action == ACTION_RECOVER_SESSION -> view?.checkDynamicLink()
            action == ACTION_CHECK_SHOW_AD -> view?.goToNextScreen()
        }
    }

    private fun checkUserSession() {
        setActionState(ACTION_RECOVER_SESSION, true)

        // The result is only logged; it neither blocks nor changes the progress state of session
        // recovery.
        subscribeToTopic.execute(Constants.NOTIFICATION_TOPIC_NEWS, object : DisposableCompletableObserver() {
            override fun onComplete() {
                Timber.i("subscribeToTopic")
            }

            override fun onError(e: Throwable) {
                Timber.e(e, "subscribeToTopic: %s", e.message)
            }
        })

        // A result of false still goes on to the dynamic-link check, as a logged-out user.
        recoverSession.execute(object : DisposableSingleObserver<Boolean>() {
            override fun onSuccess(successful: Boolean) {
                setActionState(ACTION_RECOVER_SESSION, false)
                userIsLoggedIn = successful
                view?.checkDynamicLink()
            }

            override fun onError(error: Throwable) {
                Timber.e(error, "checkUserSession: %s", error.message)
                checkActionError(ACTION_RECOVER_SESSION, error)
            }
        })
    }

    companion object {
        /**
         * These values only need to differ from each other and from 0, which setActionState uses
         * for idle.
         */
        private val ACTION_GET_APP_INFO = 1
        private val ACTION_RECOVER_SESSION = 2
        private val ACTION_CHECK_SHOW_AD = 3
    }
}
