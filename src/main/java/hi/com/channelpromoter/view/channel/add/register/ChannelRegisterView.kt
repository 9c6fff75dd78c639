/*
 * Declares the callbacks a presenter uses to drive the channel registration screen: filling in
 * categories and channel details, toggling two progress indicators, showing three error messages
 * and reporting a completed add.
 */
package hi.com.channelpromoter.view.channel.add.register

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.YoutubeChannel

interface ChannelRegisterView : BaseView {
    fun loadCategories(categories: MutableList<Category>)
    fun loadChannelData(youtubeChannel: YoutubeChannel)
    fun showGetCategoriesErrorMessage()
    fun showAddChannelErrorMessage()
    fun showAddExistingChannelErrorMessage()
    fun showDialogProgress(show: Boolean)
    fun showCategoryProgress(show: Boolean)
    fun notifyChannelAdded()
}
