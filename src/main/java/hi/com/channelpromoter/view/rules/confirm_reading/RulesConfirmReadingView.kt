/*
 * Dialog contract for toggling a progress indicator and closing itself.
 */
package hi.com.channelpromoter.view.rules.confirm_reading

import hi.com.channelpromoter.common.base.BaseView

interface RulesConfirmReadingView : BaseView {
  fun showProgress(show: Boolean)
  fun closeDialog()
}
