/*
 * View callbacks that toggle a progress indicator, take the channels to show, and signal a failed
 * channel load.
 */
package hi.com.channelpromoter.view.subs.channels

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Channel

interface SubsChannelsView : BaseView {
    fun showProgress(show: Boolean)
    fun loadChannels(channels: List<Channel>)
    fun showLoadChannelsErrorMessage()
}
