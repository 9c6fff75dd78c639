/*
 * Lets the presenter close the tutorial screen once saving succeeds.
 */
package hi.com.channelpromoter.view.tutorial

import hi.com.channelpromoter.common.base.BaseView

interface TutorialView: BaseView {
    fun finishActivity()
}
