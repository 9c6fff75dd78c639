/*
 * Callbacks that the confirmation presenter uses to drive the dialog's progress, alerts,
 * confirmation and auth request.
 */
package hi.com.channelpromoter.view.channel.discover.confirmation

import hi.com.channelpromoter.common.base.BaseView

interface ConfirmationView : BaseView {

    fun showConfirmProgress(visible: Boolean)

    fun showConfirmErrorMessage()

    fun showNotSubscribedMessage()

    fun confirmSubscription()

    fun requestAuthPermission(exception: Exception)
}
