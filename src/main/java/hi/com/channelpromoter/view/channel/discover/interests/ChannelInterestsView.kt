/*
 * Screen contract the presenter calls back with progress toggling, failure messages, categories
 * with the chosen ids, and save confirmation.
 */
package hi.com.channelpromoter.view.channel.discover.interests

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Category

interface ChannelInterestsView : BaseView {
    fun showProgress(show: Boolean)
    fun showGetCategoriesErrorMessage()
    fun showSaveInterestsErrorMessage()
    fun loadInterests(categories: List<Category>, interests: Set<Int>)
    fun notifyInterestsSaved()
}
