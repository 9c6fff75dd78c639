/*
 * Callbacks the channel-choose presenter uses to drive its screen: progress, not-found and error
 * messages, permission requests and navigation.
 */
package hi.com.channelpromoter.view.channel.add.choose

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.YoutubeChannel

interface ChannelChooseView: BaseView {
    fun showAnotherChannelProgress(show: Boolean)
    fun showChannelNotFoundMessage()
    fun showSearchChannelErrorMessage()
    fun showQuotaErrorMessage()
    fun requestAuthPermission(exception: Exception)
    fun goToNextScreen(channel: YoutubeChannel)
}
