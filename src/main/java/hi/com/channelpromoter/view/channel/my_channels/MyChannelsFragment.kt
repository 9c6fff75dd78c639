/*
 * Shows the signed-in user's credit balance and channel list, and reacts to the row actions that
 * MyChannelsAdapter reports back through its Listener. The injected presenter is attached in
 * onCreateView and then answers through the MyChannelsView methods below. Loading starts in
 * onActivityCreated, the balance is reloaded on every onResume, and an OK result from the add or
 * edit screen reloads the list. On a configuration change the presenter is only detached;
 * onDestroyed and the Koin context release happen only when the view goes away for good.
 */
package hi.com.channelpromoter.view.channel.my_channels

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.common.base.BaseFragment
import hi.com.channelpromoter.domain.common.Constants.YOUTUBE_URL
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.view.channel.add.ChannelAddActivity
import hi.com.channelpromoter.view.channel.discover.ChannelDiscoverActivity
import hi.com.channelpromoter.view.channel.edit.ChannelEditActivity
import hi.com.channelpromoter.view.channel.subs.ChannelSubsActivity
import hi.com.channelpromoter.view.common.DialogHelper
import hi.com.channelpromoter.view.rules.confirm_reading.RulesConfirmReadingDialogFragment

import kotlinx.android.synthetic.main.fragment_my_channels.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

/**
 * Home: the user's credits and channels, and the ways to add channels and to discover others'.
 */
class MyChannelsFragment : BaseFragment(), MyChannelsView, MyChannelsAdapter.Listener {

    /**
     * Request codes that onActivityResult uses to tell the add and edit screens apart; both lead
     * to the same reload, but they must stay different from each other.
     */
    private val RC_ADD_CHANNEL = 1
    private val RC_EDIT_CHANNEL = 2

    /**
     * Koin resolves the presenter lazily on first use; the matching releaseContext call in
     * onDestroyView uses the name "MyChannelsFragment".
     */
    private val presenter by inject<MyChannelsPresenter>()
    /**
     * The fragment passes itself as the adapter's Listener, so row taps arrive in onSubsClick,
     * onShareClick, onEditClick and onDeleteClick.
     */
    private val adapter = MyChannelsAdapter(this)
    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null when the host does not implement Listener, and the
        // FAQ button of the rules dialog then does nothing.
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_channels, container, false)
        // The view is attached and the language set here, before onActivityCreated asks for the
        // channels, so the first results already have a view to reach.
        presenter.attachView(this)
        presenter.setLanguage(LocaleHelper.getLanguage(context))
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as BaseActivity).setActionBarTitle(getString(R.string.menu_home))
        channelsRecycler.layoutManager = LinearLayoutManager(context)
        channelsRecycler.adapter = adapter
        // Pull-to-refresh and the add and edit results pass true, while the first load at the end
        // of onActivityCreated passes false.
        swipeRefresh.setOnRefreshListener { presenter.getMyChannels(true) }
        addChannelButton.setOnClickListener {
            startActivityForResult(Intent(context, ChannelAddActivity::class.java), RC_ADD_CHANNEL)
        }
        // Tapping Discover does not open the screen directly; that happens only in
        // goToDiscoverChannelsScreen, after the presenter has checked the rules.
        discoverButton.setOnClickListener { presenter.checkSawRules() }
        presenter.getMyChannels(false)
    }

    override fun onResume() {
        super.onResume()
        // The balance is fetched each time the fragment returns to the foreground, including after
        // any screen this fragment opened is closed.
        presenter.getCurrentBalance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled add or edit leaves the list as it is; any other request code is ignored.
        if ((requestCode == RC_ADD_CHANNEL || requestCode == RC_EDIT_CHANNEL) && resultCode == Activity.RESULT_OK) {
            presenter.getMyChannels(true)
        }
    }

    override fun onDestroyView() {
        presenter.detachView()
        // When activity is null the comparison is false, so the presenter is then only detached,
        // as on a rotation.
        if (activity?.isChangingConfigurations == false) {
            presenter.onDestroyed()
            releaseContext("MyChannelsFragment")
        }
        super.onDestroyView()
    }

    override fun loadCurrentBalance(credits: Int) {
        currentCredits.text = getString(R.string.my_credits, credits)
    }

    override fun loadMyChannels(channels: List<Channel>) {
        // Both placeholders are hidden first, because only one of the list, the empty message and
        // the offline view is meant to show.
        noChannelsMessage.visibility = View.GONE
        offlineView.visibility = View.GONE
        adapter.setChannels(channels)
    }

    override fun showNoChannelsMessage() {
        offlineView.visibility = View.GONE
        noChannelsMessage.visibility = View.VISIBLE
        // The adapter is emptied so that rows from an earlier load, such as a channel just
        // deleted, do not stay under the message.
        adapter.setChannels(emptyList())
    }

    override fun showRefreshing(show: Boolean) {
        swipeRefresh.isRefreshing = show
    }

    override fun showProgressDialog(show: Boolean) {
        // Any dialog held in alertDialog is closed first, so show(false) only closes it and
        // show(true) replaces it instead of stacking. The rules and inactive-user dialogs use the
        // same field and are closed too.
        alertDialog?.dismiss()
        if (show) {
            alertDialog = DialogHelper.getProgressDialog(requireContext(), getString(R.string.wait))
            alertDialog?.show()
        }
    }

    override fun showOfflineView() {
        noChannelsMessage.visibility = View.GONE
        // The adapter is left alone, so rows that were already loaded stay visible under the
        // offline view.
        offlineView.visibility = View.VISIBLE
    }

    override fun showLoadMyChannelsErrorMessage() {
        Toast.makeText(context, R.string.it_was_not_possible_to_load_the_information, Toast.LENGTH_SHORT).show()
    }

    override fun showUpdateChannelErrorMessage() {
        Toast.makeText(context, R.string.failed_to_update_channel, Toast.LENGTH_SHORT).show()
    }

    /**
     * OK opens the confirmation that the rules were read; FAQ goes to the FAQ page.
     */
    override fun showSeeRulesMessage() {
        // The dialog is kept in alertDialog so a later showProgressDialog closes it. Cancel has no
        // listener and only closes the dialog, and the rules confirmation is shown on this
        // fragment's manager under the tag "rulesConfirmReadingDialog".
        alertDialog = AlertDialog.Builder(context)
                .setTitle(R.string.attention)
                .setMessage(R.string.see_rules_message)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.faq) { _, _ -> listener?.onFaqClick() }
                .setPositiveButton(R.string.ok) { _, _ ->
                    RulesConfirmReadingDialogFragment().show(requireFragmentManager(), "rulesConfirmReadingDialog")
                }
                .create()
        alertDialog?.show()
    }

    override fun showInactiveUserMessage() {
        // Kept in alertDialog like the other dialogs; its only button just closes it.
        alertDialog = AlertDialog.Builder(context)
                .setTitle(R.string.attention)
                .setMessage(R.string.inactive_user_message)
                .setPositiveButton(R.string.ok, null)
                .create()
        alertDialog?.show()
    }

    override fun goToDiscoverChannelsScreen() {
        startActivity(Intent(context, ChannelDiscoverActivity::class.java))
    }

    override fun onSubsClick(channel: Channel) {
        // ChannelSubsActivity reads this id with 0 as its default.
        startActivity(Intent(context, ChannelSubsActivity::class.java).putExtra(Constants.EXTRA_CHANNEL_ID, channel.id))
    }

    override fun onShareClick(channel: Channel) {
        // The link is the YouTube channel page of the channel's externalId, so an externalId of
        // abc gives YOUTUBE_URL followed by /channel/abc.
        val link = "${YOUTUBE_URL}/channel/${channel.externalId}"
        val sendIntent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_channel_message, link))
        // A chooser is started instead of the plain send intent, so the user picks which app
        // shares the message.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_how_do_you_want_to_share)))
    }

    override fun onEditClick(channel: Channel) {
        // Started for a result so that an OK from the edit screen reloads the list in
        // onActivityResult.
        startActivityForResult(Intent(context, ChannelEditActivity::class.java)
                .putExtra(Constants.EXTRA_CHANNEL_ID, channel.id), RC_EDIT_CHANNEL)
    }

    override fun onDeleteClick(channel: Channel) {
        // The delete request goes straight to the presenter; nothing in this fragment asks for
        // confirmation first.
        presenter.deleteChannel(channel)
    }

    /**
     * Implemented by the host activity, which is looked up in onAttach; it receives the FAQ button
     * of the rules dialog.
     */
    interface Listener {
        fun onFaqClick()
    }
}
