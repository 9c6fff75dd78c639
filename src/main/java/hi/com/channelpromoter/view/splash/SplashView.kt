/*
 * Callbacks that SplashPresenter uses to drive the splash screen: progress, dialogs, dynamic-link
 * check, ads and navigation.
 */
package hi.com.channelpromoter.view.splash

import hi.com.channelpromoter.common.base.BaseView

interface SplashView : BaseView {
    fun showProgress(show: Boolean)

    fun showUpdateAvailableDialog()

    fun showUnderMaintenanceDialog(message: String)

    fun showErrorToConnectDialog()

    fun checkDynamicLink()

    fun showInterstitialAd()

    fun goToNextScreen()
}
