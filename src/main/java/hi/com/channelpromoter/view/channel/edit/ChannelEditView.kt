/*
 * Callbacks the edit presenter drives: dialog progress covers the channel fetch and update,
 * category progress covers the list, and each failing action gets its own message.
 */
package hi.com.channelpromoter.view.channel.edit

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.Channel

interface ChannelEditView : BaseView {

    fun showDialogProgress(show: Boolean)
    fun loadChannel(channel: Channel)
    fun loadCategories(categories: List<Category>)
    fun showCategoryProgress(show: Boolean)
    fun notifyChannelUpdated()
    fun showGetChannelErrorMessage()
    fun showGetCategoriesErrorMessage()
    fun showEditChannelErrorMessage()
    fun showQuotaErrorMessage()
}
