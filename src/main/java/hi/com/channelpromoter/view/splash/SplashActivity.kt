/*
 * Runs the splash screen and carries out the startup steps that SplashPresenter chooses. On create
 * it starts loading an interstitial ad and, on a fresh start only, asks the presenter for app
 * info. The presenter then calls back into this view to show progress, show a blocking dialog
 * (update, maintenance or connection error) that ends in finish(), or call checkDynamicLink. That
 * method reads an optional channel id from a dynamic link, then asks the presenter for an ad check
 * (logged-in users) or navigates at once. Navigation goes through goToNextScreen, and adCheck
 * holds any pending ad re-check so onDestroy can cancel it.
 */
package hi.com.channelpromoter.view.splash

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.view.login.LoginActivity
import hi.com.channelpromoter.view.main.MainActivity

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

import timber.log.Timber

class SplashActivity : BaseActivity(), SplashView {
    /**
     * Injected with Koin; the context is released in onDestroy only when the activity is not being
     * recreated for a configuration change.
     */
    private val presenter: SplashPresenter by inject()

    private lateinit var interstitialAd: InterstitialAd
    /**
     * Empty means no channel was linked; only checkDynamicLink sets it, and only goToNextScreen
     * reads it.
     */
    private var channelId = ""
    /**
     * Holds the pending 2-second re-check started by showInterstitialAd; disposing it in onDestroy
     * keeps the timer from calling back into a destroyed activity.
     */
    private var adCheck: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        presenter.attachView(this)

        // Loading starts here, before app info and session checks run, so the ad has that time to
        // finish loading before showInterstitialAd looks at it.
        MobileAds.initialize(this, getString(R.string.key_admob_app_id))
        setupAds()

        // A recreated activity has non-null state, so a rotation does not start the startup checks
        // a second time.
        if (savedInstanceState == null)
            presenter.getAppInfo()
    }

    override fun onDestroy() {
        // The view is detached on every destroy, but the interactors are unsubscribed only when
        // the activity is really finishing.
        adCheck?.dispose()
        presenter.detachView()
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("SplashActivity")
        }
        super.onDestroy()
    }

    private fun setupAds() {
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.key_google_ads_splash_interstitial)
        // Once an ad is shown, closing it is the only path to the next screen.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                goToNextScreen()
            }
        }
        val request = AdRequest.Builder().build()
        interstitialAd.loadAd(request)
    }

    override fun showProgress(show: Boolean) {
        // The view is looked up again on each call rather than cached.
        val progressBar = findViewById<ProgressBar>(R.id.loadingProgress)
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showUpdateAvailableDialog() {
        val builder = AlertDialog.Builder(this)
        // The dialog cannot be cancelled, so the user must pick a button; both buttons finish the
        // splash without navigating, and the positive one opens the store first.
        builder.setTitle(R.string.update_available)
                .setMessage(R.string.update_description)
                .setCancelable(false)
                .setNegativeButton(R.string.close) { _, _ -> finish() }
                .setPositiveButton(R.string.go_to_play_store) { _, _ ->
                    goToPlayStore()
                    finish()
                }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun showUnderMaintenanceDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.attention)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ -> finish() }

        // An empty server message falls back to the built-in maintenance text.
        if (TextUtils.isEmpty(message))
            builder.setMessage(R.string.maintenance_description)
        else
            builder.setMessage(message)

        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun showErrorToConnectDialog() {
        val builder = AlertDialog.Builder(this)
        // The only button finishes the activity, so a failed app-info request ends the launch.
        builder.setTitle("Oops")
                .setMessage(R.string.unable_to_connect_to_app_service)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { _, _ -> finish() }

        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun checkDynamicLink() {
        // The listeners are bound to this activity. A success with no link or no URI still moves
        // on, just without a channel id.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    if (pendingDynamicLinkData != null && pendingDynamicLinkData.link != null)
                        // The "cid" query parameter becomes the channel id passed on in
                        // goToNextScreen; a link without one passes none.
                        channelId = pendingDynamicLinkData.link.getQueryParameter("cid") ?: ""
                    // userIsLoggedIn was set by the presenter's session recovery just before it
                    // called this method.
                    if (presenter.userIsLoggedIn)
                        presenter.checkInterstitialAd()
                    else
                        goToNextScreen()
                }
                .addOnFailureListener(this) { _ ->
                    Timber.e("checkDynamicLink")
                    // A failed link lookup still navigates, keeping whatever channelId already
                    // holds.
                    goToNextScreen()
                }
    }

    override fun showInterstitialAd() {
        // Re-checks every 2 seconds on the main thread while the ad is loading; navigation then
        // follows from onAdClosed. An ad that failed to load lets the user straight through.
        if (interstitialAd.isLoaded)
            interstitialAd.show()
        else if (interstitialAd.isLoading)
            adCheck = Completable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                showInterstitialAd()
            }
        else
            goToNextScreen()
    }

    override fun goToNextScreen() {
        // For example, a launch intent with messageType "new_subscriber" and channelId "abc"
        // passes both extras on. Any other messageType, or a missing channelId, passes neither.
        // The link's channel id travels separately under Constants.EXTRA_CHANNEL_ID.
        val intent = if (presenter.userIsLoggedIn) Intent(this, MainActivity::class.java) else Intent(this, LoginActivity::class.java)
        if (!TextUtils.isEmpty(channelId))
            intent.putExtra(Constants.EXTRA_CHANNEL_ID, channelId)

        if (getIntent().hasExtra("messageType") && getIntent().getStringExtra("messageType") == "new_subscriber" && getIntent().hasExtra("channelId")) {
            intent.putExtra("messageType", "new_subscriber")
            intent.putExtra("channelId", getIntent().getStringExtra("channelId"))
        }

        startActivity(intent)
        // Finishing removes the splash from the back stack.
        finish()
    }

    private fun goToPlayStore() {
        // Tries the store app's market URI first; if starting it throws, for example because no
        // app handles that scheme, the same page opens as a web URL.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hi.com.channelpromoter"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hi.com.channelpromoter"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            startActivity(intent)
        }
    }
}
