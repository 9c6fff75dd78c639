/*
 * Callbacks the presenter uses to show a channel, switch three separate progress indicators, show
 * success and error messages, and ask the user for auth permission.
 */
package hi.com.channelpromoter.view.channel.by_search

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Channel

interface ChannelBySearchView : BaseView {
    fun loadChannel(channel: Channel)

    fun showSubscribeProgress(show: Boolean)

    fun showWaitMessage(show: Boolean)

    fun showProgressDialog(show: Boolean)

    fun showSubscribeSuccessMessage()

    fun showLoadChannelErrorMessage()

    fun showSubscribeErrorMessage()

    fun requestAuthPermission(exception: Exception)
}
