/*
 * Callbacks a main screen implements so its presenter can show progress, user data, navigation,
 * the tutorial and ads.
 */
package hi.com.channelpromoter.view.main

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.User

interface MainView : BaseView {

    fun showWaitingDialog(show: Boolean)

    fun loadUserData(user: User)

    fun goToLoginScreen()

    fun showSignOutErrorMessage()

    fun showTutorial()

    fun showChartBoostAd()
}
