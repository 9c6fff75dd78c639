/*
 * Drives the channel discovery screen: it shows one channel at a time from the injected presenter
 * and sends the user's skip, subscribe, open and filter actions back to it. The presenter pushes
 * results back through the ChannelDiscoverView callbacks, which this activity turns into view
 * visibility changes, dialogs and toasts. The wait, channel card and no-more-channels states are
 * switched by toggling visibility on the same views. A Google OAuth credential with the YouTube
 * scope is built at startup. Banner and interstitial ads are loaded alongside the content, and an
 * interstitial can be shown between channels.
 */
package hi.com.channelpromoter.view.channel.discover

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.util.ExponentialBackOff

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.FontTextView
import hi.com.channelpromoter.common.GlideCircleTransform
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationDialogFragment
import hi.com.channelpromoter.view.channel.discover.interests.ChannelInterestsDialogFragment

import kotlinx.android.extensions.LayoutContainer

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class ChannelDiscoverActivity: BaseActivity(), ChannelDiscoverView {

    /**
     * Injected by Koin; in onCreate, a non-null loggedInUser means it already holds state, so
     * loading goes straight to the next channel.
     */
    private val presenter: ChannelDiscoverPresenter by inject()
    /**
     * Request code passed to startActivityForResult in requestAuthPermission and matched again in
     * onActivityResult.
     */
    private val RC_AUTHORIZATION = 1001
    private val SCOPES = arrayOf("https://www.googleapis.com/auth/youtube")
    /**
     * A single fragment instance is reused across openInterestsDialog calls.
     */
    private var interestsDialog: ChannelInterestsDialogFragment? = null
    /**
     * Kept for the confirmation dialog; the presenter gets its own SocialCredential wrapping the
     * same GoogleAccountCredential.
     */
    private var socialCredential: SocialCredential<Any>? = null
    /**
     * Cycles through 1..4 on successive subscribe confirmations; see showConfirmationDialog.
     */
    private var subscribeClickCount: Int = 0
    private lateinit var noMoreChannelsView: ViewStub
    private var interstitialAd: InterstitialAd? = null
    private var rewardedVideoAd: RewardedVideoAd? = null
    internal val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_discover)
        // The credential is set up before attachView, so the presenter already has it when it
        // loads a channel.
        setupCredential()
        setupListeners()
        setupAds()
        // Must be assigned before attachView, because any callback that reaches showChannelInfo
        // reads this lateinit field and would throw if it were unset.
        noMoreChannelsView = findViewById(R.id.noMoreChannelsView)
        // The view is attached before the presenter calls below, so their results can reach this
        // activity.
        presenter.attachView(this)
        val language = LocaleHelper.getLanguage(this)
        presenter.setLanguage(language)
        presenter.checkUnsubscriptions()
        if (presenter.loggedInUser == null) {
            presenter.getCurrentUser()
        } else {
            presenter.getNextChannel(false)
        }
    }

    override fun onResume() {
        super.onResume()
        rewardedVideoAd?.resume(this)
    }

    override fun onPause() {
        rewardedVideoAd?.pause(this)
        super.onPause()
    }

    override fun onDestroy() {
        // A confirmation dialog still pending from a subscribe tap is not shown on this activity.
        handler.removeCallbacksAndMessages(null)
        presenter.detachView()
        // On a configuration change such as rotation, the presenter and the Koin context are kept,
        // so the recreated activity reuses them.
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("ChannelDiscoverActivity")
        }
        rewardedVideoAd?.destroy(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the OAuth consent screen started by requestAuthPermission is handled here. Approval
        // retries loading with getNextChannel(true). Denial shows a toast and closes the screen,
        // since the app cannot work without the scope.
        if (requestCode == RC_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.getNextChannel(true)
            } else {
                Toast.makeText(this, R.string.you_need_to_grant_permissions_to_use_the_app, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    override fun openInterestsDialog(forceSave: Boolean) {
        // A fragment transaction on a finishing activity would be useless and can fail, so the
        // call returns early.
        if (isFinishing) {
            return
        }

        if (interestsDialog == null) {
            interestsDialog = ChannelInterestsDialogFragment()
        }
        // A visible instance is dismissed first, then shown again with the new forceSave flag and
        // listener.
        if (interestsDialog!!.isDialogShown()) {
            interestsDialog!!.dismiss()
        }
        interestsDialog!!.forceSave = forceSave
        interestsDialog!!.listener = object : ChannelInterestsDialogFragment.Listener {
            override fun onInterestsSaved() {
                presenter.getNextChannel(true)
            }

        }
        val interestDialog = interestsDialog!!
        // Guards against showing a fragment that is already attached to the manager.
        if (!interestDialog.isAdded) {
            interestDialog.show(supportFragmentManager, "interestsDialog")
        }
    }

    override fun loadCurrentBalance(credits: Int) {
        val currentCredits = findViewById<TextView>(R.id.currentCredits)
        currentCredits.text = credits.toString()
    }

    override fun showWaitMessage(show: Boolean) {
        // While waiting, the channel card and action buttons are hidden; when waiting ends, they
        // come back.
        showChannelInfo(!show)
        val progress = findViewById<ProgressBar>(R.id.waitProgress)
        progress.visibility = if(show) View.VISIBLE else View.GONE
        val waitMessage = findViewById<TextView>(R.id.waitMessage)
        waitMessage.visibility = if(show) View.VISIBLE else View.GONE
    }

    override fun showLoadChannelErrorMessage() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.attention)
                .setMessage(R.string.error_when_searching_channels)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
        // The dialog cannot be cancelled, so the only way out is OK, which closes the activity.
        this.alertDialog = builder.create()
        this.alertDialog?.show()
    }

    override fun showNoMoreChannelsToDiscover() {
        showChannelInfo(false)
        // A ViewStub has a parent only until its first inflate. The first call inflates the layout
        // and binds its buttons once through NoMoreChannelsView. Later calls set visibility on the
        // stub, which the platform passes on to the inflated layout.
        if (noMoreChannelsView.parent != null) {
            val inflatedView = noMoreChannelsView.inflate()
            NoMoreChannelsView(inflatedView)
        } else {
            noMoreChannelsView.visibility = View.VISIBLE
        }
    }

    override fun loadChannel(channel: Channel) {
        // Fields from the attached YouTube channel take priority; the channel's own image and
        // title are the fallback.
        val imageUrl = if (channel.youtubeChannel != null) {
            channel.youtubeChannel!!.imageUrl
        } else {
            channel.imageUrl
        }
        // Disk caching is turned off, and the image is cropped to a circle at 200x200 pixels.
        Glide.with(this).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(GlideCircleTransform(this))
                .override(200, 200)
                .into(findViewById<ImageView>(R.id.channelPhoto))
        findViewById<TextView>(R.id.channelTitle).text = channel.youtubeChannel?.title ?: channel.title
        // The channel must have a category; a null category throws here.
        findViewById<TextView>(R.id.channelCategory).text = channel.category!!.name
        if (channel.youtubeChannel != null && !TextUtils.isEmpty(channel.youtubeChannel!!.description)) {
            findViewById<TextView>(R.id.channelDescription).text = channel.youtubeChannel!!.description
            // The scrolling movement method lets a long description scroll inside its fixed-size
            // TextView.
            findViewById<TextView>(R.id.channelDescription).movementMethod = ScrollingMovementMethod()
        } else {
            findViewById<TextView>(R.id.channelDescription).setText(R.string.no_description)
        }
    }

    override fun showSkipOrSubscribeProgress(show: Boolean) {
        // INVISIBLE keeps the buttons' layout space, so the progress bar takes their place without
        // shifting the layout.
        findViewById<Button>(R.id.skipButton).visibility = if(show) View.INVISIBLE else View.VISIBLE
        findViewById<Button>(R.id.subscribeButton).visibility = if(show) View.INVISIBLE else View.VISIBLE
        findViewById<ProgressBar>(R.id.actionProgress).visibility = if(show) View.VISIBLE else View.INVISIBLE
    }

    override fun showSkipErrorMessage() {
        Toast.makeText(this, R.string.error_when_skip_the_channel, Toast.LENGTH_SHORT).show()
    }

    override fun requestAuthPermission(exception: Exception) {
        // Precondition: the exception must be a UserRecoverableAuthIOException, whose intent opens
        // the consent screen; any other type throws ClassCastException.
        startActivityForResult((exception as UserRecoverableAuthIOException).intent, RC_AUTHORIZATION)
    }

    override fun showSubscribeErrorMessage() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.error_when_subscribe_to_channel_title)
                .setMessage(R.string.error_when_subscribe_to_channel_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
        this.alertDialog = builder.create()
        this.alertDialog?.show()
    }

    override fun showQuotaErrorMessage() {
        val builder = AlertDialog.Builder(this)
        // Both buttons end with finish(). OK first opens the store listing through the market
        // scheme, and if starting that throws, it opens the web listing instead.
        builder.setTitle(R.string.attention)
                .setMessage(R.string.quota_exceeded_message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel) { _, _ ->
                    finish()
                }
                .setPositiveButton(R.string.ok) { _, _ ->
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hi.com.channelpromoter2"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        startActivity(intent)
                    } catch (e: Exception) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hi.com.channelpromoter2"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        startActivity(intent)
                    }
                    finish()
                }
        this.alertDialog = builder.create()
        this.alertDialog?.show()
    }

    override fun showAddVideoRewardErrorMessage() {
        Toast.makeText(this, R.string.error_assigning_credits_for_you, Toast.LENGTH_SHORT).show()
    }

    override fun showInterstitialBanner() {
        // If no interstitial is ready yet, the ad is skipped and the next channel loads right
        // away.
        if (interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        } else {
            presenter.getNextChannel(true)
        }
    }

    private fun showRewardedVideo() {
    }

    override fun showConfirmationDialog() {
        val confirmationDialog = ConfirmationDialogFragment()
        confirmationDialog.listener = object : ConfirmationDialogFragment.Listener {
            override fun onConfirm() {
                presenter.getNextChannel(true)
            }
        }
        // Both values are forced non-null, so a channel must have been loaded by the presenter
        // before this dialog can open.
        confirmationDialog.socialCredential = socialCredential!!
        confirmationDialog.channel = presenter.channelToSubscribe!!
        subscribeClickCount++
        confirmationDialog.subscribeClickCount = subscribeClickCount
        // The counter runs 1, 2, 3, 4 and then resets. For example, the fifth confirmation passes
        // 1 to the dialog again.
        if (subscribeClickCount >= 4) {
            subscribeClickCount = 0
        }
        if (!confirmationDialog.isAdded) {
            confirmationDialog.show(supportFragmentManager, "confirmationDialog")
        }
    }

    override fun showWatchRewardVideoAlert() {
    }

    private fun setupCredential() {
        // Exponential back-off is set on the credential, so failed token requests are retried with
        // growing delays.
        val credential = GoogleAccountCredential.usingOAuth2(this, SCOPES.toList())
            .setBackOff(ExponentialBackOff())
        this.socialCredential = SocialCredential(credential)
        presenter.setSocialCredential(SocialCredential(credential))
    }

    private fun setupListeners() {
        findViewById<FontTextView>(R.id.filterIcon).setOnClickListener {
            openInterestsDialog(false)
        }
        findViewById<Button>(R.id.openChannelButton).setOnClickListener {
            // The button does nothing until the presenter holds a channel to subscribe to.
            presenter.channelToSubscribe?.let { openOnYoutube(it.externalId) }
        }
        findViewById<Button>(R.id.skipButton).setOnClickListener { presenter.skipChannel() }
        findViewById<Button>(R.id.subscribeButton).setOnClickListener(SubscribeClickListener(this))
    }

    internal fun openOnYoutube(externalId: String?) {
        val url = "http://www.youtube.com/channel/$externalId"
        try {
            // The YouTube app is tried first. If it is not installed, ActivityNotFoundException
            // falls back to any app that can view the URL.
            Intent(Intent.ACTION_VIEW).apply {
                setPackage("com.google.android.youtube")
                data = Uri.parse(url)
            }.also { this.startActivity(it) }
        } catch (e: ActivityNotFoundException) {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }.also { this.startActivity(it) }
        }
        // This is set whether or not either intent opened, because both paths end here unless the
        // fallback also throws.
        presenter.subscribedOnYoutube = true
    }

    private fun setupAds() {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.bottomAd).loadAd(adRequest)
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.key_google_ads_discover_channels_interstitial)
        // Once an interstitial is closed, a new one is requested, so another is ready for the next
        // showInterstitialBanner call.
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                requestNewInterstitial()
            }
        }
        requestNewInterstitial()
    }

    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder().build()
        interstitialAd!!.loadAd(adRequest)
    }

    private fun showChannelInfo(show: Boolean) {
        findViewById<CardView>(R.id.channelCardView).visibility = if(show) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.skipButton).visibility = if(show) View.VISIBLE else View.INVISIBLE
        findViewById<Button>(R.id.subscribeButton).visibility = if(show) View.VISIBLE else View.INVISIBLE
        // The action progress bar is always hidden here, whatever the value of show;
        // showSkipOrSubscribeProgress shows it again when needed.
        findViewById<ProgressBar>(R.id.actionProgress).visibility = View.GONE
        // After the stub is inflated, this also hides the inflated no-more-channels layout, so
        // showing the card and that layout never overlap.
        noMoreChannelsView.visibility = View.GONE
    }

    /**
     * An inner class, so the listeners it creates can reach the enclosing activity through it. Its
     * init block binds the recommend and close buttons of the freshly inflated layout.
     */
    inner class NoMoreChannelsView(override val containerView: View) : LayoutContainer {
        init {
            containerView.findViewById<Button>(R.id.recommentButton).setOnClickListener(NoMoreChannelsRecommendListener(this))
            containerView.findViewById<Button>(R.id.closeButton).setOnClickListener(NoMoreChannelsCloseListener(this))
        }
    }

}
