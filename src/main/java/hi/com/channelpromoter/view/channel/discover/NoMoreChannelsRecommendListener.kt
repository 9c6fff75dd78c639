/*
 * Opens a share chooser with the app's share message as plain text.
 */
package hi.com.channelpromoter.view.channel.discover

import android.content.Intent
import android.view.View

import hi.com.channelpromoter.R

/**
 * Shares the app, as the main screen's Recommend does.
 */
class NoMoreChannelsRecommendListener(private val noMoreChannelsView: ChannelDiscoverActivity.NoMoreChannelsView) :
        View.OnClickListener {

    override fun onClick(view: View) {
        val context = noMoreChannelsView.containerView.context
        // ACTION_SEND with text/plain offers every text-sharing app; createChooser shows the
        // picker even when a default is set.
        val sendIntent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_message))
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.choose_how_do_you_want_to_share)))
    }
}
