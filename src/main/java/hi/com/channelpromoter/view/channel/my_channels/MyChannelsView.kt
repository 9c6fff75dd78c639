/*
 * Screen contract the presenter drives: balance and channel list display, refresh and progress
 * indicators, offline and error messages, plus the rules message, inactive-user message and
 * discover navigation.
 */
package hi.com.channelpromoter.view.channel.my_channels

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Channel

interface MyChannelsView : BaseView {

    fun loadCurrentBalance(credits: Int)

    fun loadMyChannels(channels: List<Channel>)

    fun showNoChannelsMessage()

    fun showRefreshing(show: Boolean)

    fun showProgressDialog(show: Boolean)

    fun showOfflineView()

    fun showLoadMyChannelsErrorMessage()

    fun showUpdateChannelErrorMessage()

    fun showSeeRulesMessage()

    fun showInactiveUserMessage()

    fun goToDiscoverChannelsScreen()
}
