/*
 * Contract the discover presenter calls to update its screen: progress indicators, the balance,
 * the current channel, interstitial ads, the interests dialog, and one method per error case.
 * requestAuthPermission receives the exception from which authorization can be recovered.
 */
package hi.com.channelpromoter.view.channel.discover

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.Channel

interface ChannelDiscoverView : BaseView {

    fun showWaitMessage(show: Boolean)

    fun showSkipOrSubscribeProgress(show: Boolean)

    fun loadCurrentBalance(balance: Int)

    fun loadChannel(channel: Channel)

    fun showInterstitialBanner()

    fun openInterestsDialog(forceSave: Boolean)

    fun showWatchRewardVideoAlert()

    fun showQuotaErrorMessage()

    fun showLoadChannelErrorMessage()

    fun showSkipErrorMessage()

    fun showSubscribeErrorMessage()

    fun showAddVideoRewardErrorMessage()

    fun requestAuthPermission(e: Exception)

    fun showConfirmationDialog()

    fun showNoMoreChannelsToDiscover()

}
