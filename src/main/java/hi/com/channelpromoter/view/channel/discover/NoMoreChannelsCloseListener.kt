/*
 * Finishes the activity that holds the view's container when it is clicked.
 */
package hi.com.channelpromoter.view.channel.discover

import android.app.Activity
import android.view.View

/**
 * Closes the discover screen.
 */
class NoMoreChannelsCloseListener(private val noMoreChannelsView: ChannelDiscoverActivity.NoMoreChannelsView) :
        View.OnClickListener {

    /**
     * Requires the container's context to be an Activity.
     */
    override fun onClick(view: View) {
        (noMoreChannelsView.containerView.context as Activity).finish()
    }
}
