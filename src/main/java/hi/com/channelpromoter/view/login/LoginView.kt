/*
 * Callbacks the login presenter uses: toggle progress, open the main screen with the user, report
 * a sign-in error.
 */
package hi.com.channelpromoter.view.login

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.User

interface LoginView : BaseView {
    fun showProgress(show: Boolean)
    fun goToMainScreen(user: User)
    fun showSignInErrorMessage()
}
