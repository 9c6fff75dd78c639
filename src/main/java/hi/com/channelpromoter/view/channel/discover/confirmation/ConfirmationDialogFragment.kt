/*
 * Full-screen confirmation dialog that asks the presenter whether the given credential is
 * subscribed to the given channel, and tells its listener once a subscription is confirmed. The
 * caller sets socialCredential, channel and listener before showing it. onCreateView attaches the
 * presenter, onActivityCreated wires the buttons and fills in the channel, and the presenter
 * answers through the ConfirmationView methods at the end. A recoverable auth failure launches an
 * authorization intent, and if access is granted the check is retried from onActivityResult.
 */
package hi.com.channelpromoter.view.channel.discover.confirmation

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.GlideCircleTransform
import hi.com.channelpromoter.common.base.BaseDialogFragment
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class ConfirmationDialogFragment : BaseDialogFragment(), ConfirmationView {

    /**
     * Request code that links the intent launched in requestAuthPermission to its result in
     * onActivityResult.
     */
    private val RC_AUTHORIZATION = 1001

    private val presenter: ConfirmationPresenter by inject()

    /**
     * These plain fields are not kept in the arguments, so after the fragment is recreated both
     * are null and onActivityCreated dismisses it.
     */
    var socialCredential: SocialCredential<Any>? = null
    var channel: Channel? = null
    var listener: Listener? = null
    /**
     * Read only by confirmSubscription, to choose the delay before the listener is called.
     */
    var subscribeClickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.DialogFragmentFullScreenTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Attached before the layout exists so presenter callbacks can reach this view; it is
        // detached again in onDestroy.
        presenter.attachView(this)

        return inflater.inflate(R.layout.dialog_fragment_confirmation, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With neither value set there is nothing to confirm, so the dialog closes instead of
        // wiring its buttons.
        if (socialCredential == null && channel == null) {
            dismiss()
        } else {
            setupListeners()
            loadChannel()
        }
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        releaseContext("ConfirmationPresenter")

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK means access was granted, so the subscription check runs again; any other
        // result ends the flow with a toast.
        if (requestCode == RC_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                checkSubscribed()
            } else {
                Toast.makeText(context, R.string.you_need_to_grant_permissions_to_use_the_app, Toast.LENGTH_LONG).show()
                dismiss()
            }
        }
    }

    private fun setupListeners() {
        requireView().findViewById<Button>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.confirmButton).setOnClickListener {
            checkSubscribed()
        }
    }

    private fun checkSubscribed() {
        val socialCredential = socialCredential
        // Without a credential, a tap on confirm does nothing.
        if (socialCredential != null) {
            presenter.checkSubscribed(socialCredential, channel!!)
        }
    }

    private fun loadChannel() {
        val channel = channel

        if (channel != null) {
            // The photo loads only when youtubeChannel is set; Glide skips the disk cache and
            // draws a 200 by 200 circle.
            if (channel.youtubeChannel != null) {
                Glide.with(context)
                        .load(channel.imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(GlideCircleTransform(context))
                        .override(200, 200)
                        .into(requireView().findViewById<ImageView>(R.id.channelPhoto))
            }

            requireView().run {
                // Prefers the YouTube title and falls back to the channel's own title; a missing
                // category shows as empty text.
                findViewById<TextView>(R.id.channelTitle).text = channel.youtubeChannel?.title
                        ?: channel.title
                findViewById<TextView>(R.id.channelCategory).text = channel.category?.name ?: ""
            }
        }
    }


    /* Presenter */
    override fun showConfirmProgress(visible: Boolean) {
        // With visible=true the button becomes INVISIBLE, so it keeps its space, and the spinner
        // shows; false restores the button and removes the spinner with GONE.
        requireView().findViewById<Button>(R.id.confirmButton).visibility = if (visible) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showConfirmErrorMessage() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.attention)
                .setMessage(R.string.check_subscribed_error)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)

        // The alert is its own dialog, so it is shown before this fragment dismisses itself.
        // isAdded skips the dismiss when the fragment is already gone, and state loss is allowed
        // because the result arrives asynchronously.
        builder.create().show()

        if (isAdded) dismissAllowingStateLoss()
    }

    override fun showNotSubscribedMessage() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.attention)
                .setMessage(R.string.not_subscribed_yet)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)

        // Same pattern as the error alert, used when the check returned false.
        builder.create().show()

        if (isAdded) dismissAllowingStateLoss()
    }

    override fun confirmSubscription() {
        val btnConfirm = requireView().findViewById<Button>(R.id.confirmButton)
        // Disabled so confirm cannot run again while the delayed callback is pending.
        btnConfirm.isEnabled = false

        // For example, a count of 4 or more waits 3000 ms, while a count of 0 to 3 waits 500 ms.
        val delay = if (subscribeClickCount >= 4) 3000L else 500L
        Handler().postDelayed(object : Runnable {
            override fun run() {
                listener?.onConfirm()

                if (isAdded) dismissAllowingStateLoss()
            }
        }, delay)
    }

    override fun requestAuthPermission(exception: Exception) {
        // The presenter calls this only from its UserRecoverableAuthIOException branch, which is
        // what makes the cast hold; the exception's intent asks the user for access.
        val error = exception as UserRecoverableAuthIOException
        startActivityForResult(error.intent, RC_AUTHORIZATION)
    }


    interface Listener {

        fun onConfirm()
    }
}
