/*
 * Callbacks that ChannelSubsPresenter makes into the subscriber list screen: the loading footer,
 * the full list so far and the load error.
 */
package hi.com.channelpromoter.view.channel.subs

import hi.com.channelpromoter.common.base.BaseView
import hi.com.channelpromoter.domain.dto.User

interface ChannelSubsView : BaseView {
    fun showProgress(show: Boolean)
    /**
     * Receives every subscriber loaded so far.
     */
    fun loadSubscribers(subscribers: List<User>)
    fun showLoadSubscribersErrorMessage()
}
