/*
 * Resolves the discover presenter from Koin on each click and runs the open-then-confirm flow
 * through the activity.
 */
package hi.com.channelpromoter.view.channel.discover

import android.view.View

import org.koin.KoinContext

/**
 * The discover screen's subscribe button: a channel not yet opened on YouTube is opened there
 * first; the button is then disabled briefly and the confirmation dialog follows.
 */
class SubscribeClickListener(private val activity: ChannelDiscoverActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val koinContext = KoinContext.current
        val presenter = koinContext.resolveInstance(ChannelDiscoverPresenter::class,
                BeanSearch(koinContext, ChannelDiscoverPresenter::class))
        // Does nothing when no channel is waiting to be subscribed.
        val channel = presenter.channelToSubscribe ?: return

        if (!presenter.subscribedOnYoutube) {
            activity.openOnYoutube(channel.externalId)
        }

        // Disabling the button blocks repeat taps for 3000 ms, until the posted callback shows the
        // dialog and enables it again.
        view.isEnabled = false
        activity.handler.postDelayed({
            activity.showConfirmationDialog()
            view.isEnabled = true
        }, 3000)
    }
}
