/*
 * Shows one channel, picked by an intent extra, that the user can open on YouTube or subscribe to,
 * and serves as the view the injected presenter drives. onCreate attaches the view and passes the
 * language, a Google OAuth credential and the channel id to the presenter. Once GET_ACCOUNTS is
 * granted, it loads the current user or the channel. Permission and authorization results resume
 * loading through getChannel. The presenter calls back through the overridden show and load
 * methods, which swap the visibility of the card, buttons and progress bars and keep the current
 * dialog in the shared alertDialog property. Subscribe taps post a delayed confirmation dialog on
 * a Handler that onDestroy clears.
 */
package hi.com.channelpromoter.view.channel.by_search

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.util.ExponentialBackOff

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.GlideCircleTransform
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationDialogFragment
import hi.com.channelpromoter.view.common.DialogHelper

import java.util.Arrays

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class ChannelBySearchActivity : BaseActivity(), ChannelBySearchView {
    /**
     * Supplied by Koin; the activity attaches itself in onCreate and detaches in onDestroy.
     */
    private val presenter: ChannelBySearchPresenter by inject()

    /**
     * Request code for the GET_ACCOUNTS runtime permission, matched in onRequestPermissionsResult.
     */
    private val RC_PERMISSION_CONTACTS = 3
    /**
     * Request code for the authorization screen started by requestAuthPermission, matched in
     * onActivityResult.
     */
    private val RC_AUTHORIZATION = 1001
    /**
     * OAuth scope list handed to GoogleAccountCredential in setupCredential.
     */
    private val SCOPES = arrayOf("https://www.googleapis.com/auth/youtube")

    /**
     * Set in setupCredential during onCreate and later handed to each confirmation dialog.
     */
    private var socialCredential: SocialCredential<Any>? = null

    private var confirmationDialog: ConfirmationDialogFragment? = null

    /**
     * Counts confirmation dialogs shown and cycles from 1 to 4 before resetting (see
     * showConfirmationDialog).
     */
    private var subscribeClickCount = 0

    /**
     * The no-argument constructor binds to the looper of the creating thread, so posted callbacks
     * run on the main thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_by_search)

        presenter.attachView(this)
        val language = LocaleHelper.getLanguage(this)
        presenter.setLanguage(language)
        setupCredential()
        setupAds()
        setupListeners()

        // Without the channel id extra nothing can load, so the error dialog appears and its OK
        // button finishes the activity.
        if (intent.hasExtra(Constants.EXTRA_CHANNEL_ID)) {
            val channelId = intent.getStringExtra(Constants.EXTRA_CHANNEL_ID)
            presenter.setChannelId(channelId)
            // If the permission is missing, a request is made and loading continues in
            // onRequestPermissionsResult instead.
            if (!hasGrantedPermission()) {
                return
            }

            // With no cached user, the presenter is asked for the current user first; otherwise
            // the channel is requested directly.
            if (presenter.loggedInUser == null)
                presenter.getCurrentUser()
            else
                presenter.getChannel()
        } else
            showLoadChannelErrorMessage()
    }

    override fun onDestroy() {
        // A confirmation dialog still pending from a subscribe tap is not shown on this activity.
        handler.removeCallbacksAndMessages(null)
        presenter.detachView()
        // On a configuration change the presenter is kept; only a real teardown calls onDestroyed
        // and releases the named Koin context.
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("ChannelBySearchActivity")
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_AUTHORIZATION -> {
                // A granted authorization retries the channel load; a denial shows a toast and
                // closes the screen.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.getChannel()
                } else {
                    Toast.makeText(this, R.string.you_need_to_grant_permissions_to_use_the_app,
                            Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == RC_PERMISSION_CONTACTS) {
            // Only an explicit denial of the first result closes the screen; an empty grantResults
            // array, as on an interrupted request, falls through to getChannel.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, R.string.add_channel_permission_message, Toast.LENGTH_LONG).show()
                finish()
            } else
                presenter.getChannel()
        }
    }

    override fun showProgressDialog(show: Boolean) {
        // The current dialog is always dismissed first, so show(false) just closes it and
        // show(true) replaces it with a progress dialog.
        alertDialog?.dismiss()
        if (show) {
            alertDialog = DialogHelper.getProgressDialog(this, getString(R.string.wait))
            alertDialog?.show()
        }
    }

    override fun showWaitMessage(show: Boolean) {
        // The wait spinner and message take the place of the channel card and buttons, and the
        // reverse when show is false.
        showChannelInfo(!show)
        findViewById<ProgressBar>(R.id.waitProgress).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.waitMessage).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showLoadChannelErrorMessage() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.attention)
                .setMessage(R.string.error_when_load_channel)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
        // Stored in alertDialog so that showProgressDialog can dismiss it later.
        alertDialog = dialog.create()
        alertDialog?.show()
    }

    override fun loadChannel(channel: Channel) {
        // Disk caching is off, so the photo is fetched again each time; it is circle-cropped and
        // sized to 200 by 200.
        Glide.with(this)
                .load(channel.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(GlideCircleTransform(this))
                .override(200, 200)
                .into(findViewById<ImageView>(R.id.channelPhoto))
        findViewById<TextView>(R.id.channelTitle).text = channel.title
        // The !! throws NullPointerException if the channel has no category.
        findViewById<TextView>(R.id.channelCategory).text = channel.category!!.name
        // The no_description text is used both when youtubeChannel is null and when its
        // description is null or empty.
        channel.youtubeChannel?.let {
            if (!TextUtils.isEmpty(it.description)) {
                findViewById<TextView>(R.id.channelDescription).text = it.description
                // Lets long descriptions scroll inside the TextView.
                findViewById<TextView>(R.id.channelDescription).movementMethod = ScrollingMovementMethod()
            } else {
                findViewById<TextView>(R.id.channelDescription).setText(R.string.no_description)
            }
        } ?: run {
            findViewById<TextView>(R.id.channelDescription).setText(R.string.no_description)
        }

        // For an already subscribed channel, both buttons are hidden and the message view is
        // shown; nothing here reverses this when subscribed is false.
        if (channel.subscribed) {
            findViewById<Button>(R.id.closeButton).visibility = View.INVISIBLE
            findViewById<Button>(R.id.subscribeButton).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.message).visibility = View.VISIBLE
        }
    }

    override fun showSubscribeProgress(show: Boolean) {
        // While a subscription runs, both buttons are hidden but keep their layout space and the
        // action spinner shows.
        findViewById<Button>(R.id.closeButton).visibility = if (show)View.INVISIBLE else View.VISIBLE
        findViewById<Button>(R.id.subscribeButton).visibility = if (show) View.INVISIBLE else View.VISIBLE
        findViewById<ProgressBar>(R.id.actionProgress).visibility = if(show) View.VISIBLE else View.INVISIBLE
    }

    override fun requestAuthPermission(exception: Exception) {
        // The cast throws ClassCastException unless the presenter passes a
        // UserRecoverableAuthIOException; the intent it carries opens the account consent screen.
        startActivityForResult((exception as UserRecoverableAuthIOException).intent,
                RC_AUTHORIZATION)
    }

    override fun showSubscribeErrorMessage() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.error_when_subscribe_to_channel_title)
                .setMessage(R.string.error_when_subscribe_to_channel_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
        alertDialog = dialog.create()
        alertDialog?.show()
    }

    override fun showSubscribeSuccessMessage() {
        val dialog = AlertDialog.Builder(this)
        dialog.setMessage(R.string.subscription_successfully_completed)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
        alertDialog = dialog.create()
        alertDialog?.show()
    }

    private fun setupCredential() {
        // Wraps the scopes in an OAuth2 credential that retries with exponential backoff.
        val credential = GoogleAccountCredential.usingOAuth2(
                this, Arrays.asList(*SCOPES))
                .setBackOff(ExponentialBackOff())
        socialCredential = SocialCredential(credential)
        // The presenter gets its own wrapper around the same GoogleAccountCredential held by the
        // field.
        presenter.setSocialCredential(SocialCredential(credential))
    }

    private fun setupAds() {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.bottomAd).loadAd(adRequest)
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.openChannelButton).setOnClickListener {
            // Does nothing until the presenter holds a channel to subscribe to.
            presenter.channelToSubscribe?.let {
                openOnYoutube(it.externalId)
            }
        }

        findViewById<Button>(R.id.closeButton).setOnClickListener {
            finish()
        }

        // Disable the button briefly before showing the confirmation dialog
        findViewById<Button>(R.id.subscribeButton).setOnClickListener {
            findViewById<Button>(R.id.subscribeButton).isEnabled = false
            // After 3000 ms the dialog shows and the button is re-enabled; because the button is
            // disabled meanwhile, taps during the wait are ignored.
            handler.postDelayed({
                showConfirmationDialog()
                findViewById<Button>(R.id.subscribeButton).isEnabled = true
            }, 3000)
        }
    }

    internal fun showConfirmationDialog() {
        // A new fragment is built on each call; confirming in it finishes this activity.
        val fragment = ConfirmationDialogFragment()
        fragment.listener = (object : ConfirmationDialogFragment.Listener {
            override fun onConfirm() {
                finish()
            }
        })
        // Both !! throw if the credential or the presenter's channel is null when the delayed
        // callback runs.
        fragment.socialCredential = socialCredential!!
        fragment.channel = presenter.channelToSubscribe!!

        // For example, successive dialogs receive counts 1, 2, 3 and 4; after the fourth the
        // counter returns to 0, so the fifth receives 1.
        subscribeClickCount++
        fragment.subscribeClickCount = subscribeClickCount
        if (subscribeClickCount >= 4)
            subscribeClickCount = 0

        if (!fragment.isAdded)
            fragment.show(supportFragmentManager, "confirmationDialog")
    }

    private fun openOnYoutube(externalId: String) {
        // The YouTube app package is tried first; if no such app exists, ActivityNotFoundException
        // falls back to any app that handles the URL.
        val channelUrl = "http://www.youtube.com/channel/" + externalId
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.google.android.youtube")
            intent.data = Uri.parse(channelUrl)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(channelUrl)
            startActivity(intent)
        }
    }

    private fun hasGrantedPermission(): Boolean {
        // Returns true when the permission is granted; otherwise it requests the permission and
        // returns false, so onCreate stops and waits for the callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.GET_ACCOUNTS),
                RC_PERMISSION_CONTACTS)
        return false
    }

    private fun showChannelInfo(show: Boolean) {
        // The card collapses with GONE, while the buttons keep their space with INVISIBLE; the
        // action spinner is hidden either way.
        findViewById<CardView>(R.id.channelCardView).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.closeButton).visibility = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<Button>(R.id.subscribeButton).visibility = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<ProgressBar>(R.id.actionProgress).visibility = View.GONE
    }
}
