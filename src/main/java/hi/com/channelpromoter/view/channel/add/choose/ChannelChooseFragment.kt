/*
 * Screen where the user types a YouTube channel URL and asks for that channel to be looked up. The
 * Next button hands the URL and a Google OAuth2 credential, built once the activity exists, to the
 * injected presenter. The presenter calls back through the view methods to show progress, errors,
 * a permission request or the found channel. The host activity must implement
 * OnChannelSelectedListener and receives the chosen channel. When Google asks the user to grant
 * access, the fragment opens that screen and, if it returns RESULT_OK, repeats the lookup with the
 * same credential and the current URL.
 */
package hi.com.channelpromoter.view.channel.add.choose

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.StringRes

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.util.ExponentialBackOff
import com.joanfuentes.hintcase.HintCase
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapes.CircularShape

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.KeyboardHelper
import hi.com.channelpromoter.common.base.BaseFragment
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel

import kotlinx.android.synthetic.main.fragment_channel_choose.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class ChannelChooseFragment : BaseFragment(), ChannelChooseView {
    /**
     * Request code that ties the result of the permission screen back to this fragment in
     * onActivityResult.
     */
    private val RC_AUTHORIZATION = 1001
    private val SCOPES = arrayOf("https://www.googleapis.com/auth/youtube")
    /**
     * Set in onActivityCreated; the lookups below dereference it with !!, so they rely on that
     * having run first.
     */
    private var socialCredential: SocialCredential<Any>? = null
    private var onChannelSelectedListener: OnChannelSelectedListener? = null
    private val presenter by inject<ChannelChoosePresenter>()
    private var hintCase: HintCase? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host cannot receive the selected channel, which lets
        // goToNextScreen use !! later.
        if (context is OnChannelSelectedListener) {
            onChannelSelectedListener = context
        } else {
            throw ClassCastException(context.toString() + " must implement ChannelChooseFragment.OnChannelSelectedListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_channel_choose, container, false).apply {
        presenter.attachView(this@ChannelChooseFragment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupCredential()
        setupListeners()
    }

    override fun onDestroyView() {
        presenter.detachView()
        // A configuration change keeps the presenter and its running lookup; only a final teardown
        // stops the lookup and releases the Koin context named for this fragment.
        if (activity?.isChangingConfigurations == false) {
            presenter.onDestroyed()
            releaseContext("ChannelChooseFragment")
        }
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the permission screen started in requestAuthPermission is handled here; with
        // RESULT_OK the lookup is repeated using whatever URL the field holds now, otherwise the
        // user is told permissions are required.
        if (requestCode == RC_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.getChannelByUrl(socialCredential!!, channelUrlEditText.text.toString())
            } else {
                Toast.makeText(context, R.string.you_need_to_grant_permissions_to_use_the_app, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun showAnotherChannelProgress(show: Boolean) {
        searchingChannelProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showChannelNotFoundMessage() {
        Toast.makeText(context, R.string.no_channel_found, Toast.LENGTH_SHORT).show()
    }

    override fun showSearchChannelErrorMessage() {
        // Non-cancelable, so the user must tap OK; the dialog is kept in alertDialog.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.attention)
                .setMessage(R.string.error_search_channel)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun showQuotaErrorMessage() {
        // Cancel only closes the dialog, while OK sends the user to a store listing.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.attention)
                .setMessage(R.string.quota_exceeded_message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, { _, _ ->
                    // Open the store listing, falling back to the web page when no store app handles it
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hi.com.channelpromoter2"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        startActivity(intent)

                    } catch (e: Exception) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hi.com.channelpromoter2"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        startActivity(intent)
                    }
                })
        alertDialog = builder.create()
        alertDialog?.show()
    }

    /**
     * The presenter passes only UserRecoverableAuthIOException here; any other exception type
     * would make this cast throw.
     */
    override fun requestAuthPermission(exception: Exception) {
        startActivityForResult((exception as UserRecoverableAuthIOException).intent, RC_AUTHORIZATION)
    }

    override fun goToNextScreen(channel: YoutubeChannel) {
        onChannelSelectedListener!!.onChannelSelected(channel)
    }

    private fun setupCredential() {

        // OAuth2 credential limited to the YouTube scope, with exponential backoff for retried
        // requests; no account name is set here.
        val credential = GoogleAccountCredential
                .usingOAuth2(context, SCOPES.toList())
                .setBackOff(ExponentialBackOff())

        socialCredential = SocialCredential(credential)
    }

    private fun setupListeners() {
        urlHintIcon.setOnClickListener {
            showHint(channelUrlEditText, R.string.another_channel_url_hint)
        }
        nextButton.setOnClickListener {
            // An empty field is rejected locally with a toast; otherwise the keyboard is hidden
            // before the lookup starts.
            if (TextUtils.isEmpty(channelUrlEditText.text.toString())) {
                Toast.makeText(context, R.string.enter_the_channel_url, Toast.LENGTH_SHORT).show()
            } else {
                KeyboardHelper.hideKeyboard(context, channelUrlEditText)
                presenter.getChannelByUrl(socialCredential!!, channelUrlEditText.text.toString())
            }
        }
    }

    private fun showHint(view: View?, @StringRes descriptionId: Int) {
        // Does nothing for a null view; otherwise overlays the whole root view with a circular
        // spotlight on the target plus the hint text, kept in hintCase.
        view?.let {
            val holder =
                    SimpleHintContentHolder.Builder(view.context).apply {
                        setContentText(descriptionId)
                        setTitleStyle(R.style.Hint_Title)
                        setContentStyle(R.style.Hint_Content)
                        setMarginByResourcesId(R.dimen.default_margin, R.dimen.default_margin, R.dimen.default_margin, R.dimen.default_margin)
                    }.build()

            hintCase = HintCase(view.rootView)
                    .setTarget(view, CircularShape())
                    .setShapeAnimators(RevealCircleShapeAnimator(),
                            UnrevealCircleShapeAnimator())
                    .setHintBlock(holder)
            hintCase?.show()
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces.
     */
    interface OnChannelSelectedListener {
        fun onChannelSelected(youtubeChannel: YoutubeChannel)
    }
}
