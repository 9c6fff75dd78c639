/*
 * Hosts the app's main screen. It has a navigation drawer whose items swap fragments into one
 * container, along with Google sign-in, a YouTube OAuth credential and Chartboost ads. On first
 * creation it attaches the presenter and reports last access, the tutorial check and the push
 * token. It also forwards channel ids from the launch intent to other activities. The presenter is
 * attached in onStart, detached in onStop and onDestroy, and calls back through MainView methods
 * such as loadUserData and goToLoginScreen. Each fragment is tagged with its menu item id as a
 * string, and setFragment and onBackPressed use that tag to find what is showing.
 */
package hi.com.channelpromoter.view.main

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.chartboost.sdk.Chartboost
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.util.ExponentialBackOff
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.view.about.AboutFragment
import hi.com.channelpromoter.view.channel.by_search.ChannelBySearchActivity
import hi.com.channelpromoter.view.channel.my_channels.MyChannelsFragment
import hi.com.channelpromoter.view.channel.subs.ChannelSubsActivity
import hi.com.channelpromoter.view.common.DialogHelper
import hi.com.channelpromoter.view.contact.ContactFragment
import hi.com.channelpromoter.view.faq.FaqFragment
import hi.com.channelpromoter.view.language.LanguageFragment
import hi.com.channelpromoter.view.login.LoginActivity
import hi.com.channelpromoter.view.rules.RulesFragment
import hi.com.channelpromoter.view.tutorial.TutorialActivity
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext
import timber.log.Timber

/**
 * Acts as the presenter's view, the drawer's item listener, the home fragment's listener through
 * onFaqClick, and the Google client's connection-failure callback.
 */
class MainActivity : BaseActivity(), MainView, NavigationView.OnNavigationItemSelectedListener,
    MyChannelsFragment.Listener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
    /**
     * Scope list given to GoogleAccountCredential in setupCredential.
     */
    private val SCOPES = arrayOf("https://www.googleapis.com/auth/youtube")

    /**
     * Resolved lazily through Koin the first time it is used.
     */
    private val presenter by inject<MainPresenter>()
    private lateinit var fragmentManager: FragmentManager
    /**
     * Built in setupGoogleClient with enableAutoManage, so its connection follows this activity's
     * lifecycle. goToLoginScreen signs out through it.
     */
    private lateinit var googleApiClient: GoogleApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Chartboost is started and gets its onCreate here, matching the Chartboost lifecycle
        // calls in the callbacks below.
        setupAds()

        // The Google client and the credential are set up before the presenter is attached, so the
        // presenter already holds the credential when the first-creation calls run.
        setupGoogleClient()
        setupCredential()
        setupToolbar()

        // Assigned before the saved-state check because setFragment and onBackPressed both read
        // it.
        fragmentManager = supportFragmentManager

        navigationView.setNavigationItemSelectedListener(this)

        // Skipped on recreation, since the fragment manager restores the tagged fragment itself
        // and the one-time presenter calls and launch-intent forwarding should not repeat.
        if (savedInstanceState == null) {
            setFragment(R.id.menu_main_home)

            // Attached here so the three presenter calls below have a view. onStart attaches it
            // again afterwards.
            presenter.attachView(this)
            presenter.updateLastAccess()
            presenter.checkSawTutorial()

            // Fetches the Firebase instance id asynchronously. Only a successful task with a
            // non-null token reaches the presenter, and a failed task is ignored.
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                    override fun onComplete(task: Task<InstanceIdResult>) {
                        if (task.isSuccessful) {
                            task.result?.token?.let {
                                presenter.updateDeviceToken(it)
                            }
                        }
                    }
                })

            // A launch intent carrying a channel id as a string extra opens that channel's search
            // screen on top of this one.
            if (intent.hasExtra(Constants.EXTRA_CHANNEL_ID)) {
                val channelIntent = Intent(this, ChannelBySearchActivity::class.java)
                channelIntent.putExtra(
                    Constants.EXTRA_CHANNEL_ID,
                    intent.getStringExtra(
                        Constants.EXTRA_CHANNEL_ID
                    )
                )
                startActivity(channelIntent)
            }

            openVideoPromoterDialog()
        }

        // Only on first creation: a recreation with the same launch intent opens nothing again.
        if (savedInstanceState == null)
            checkPushSubscription()
    }


    /**
     * Check if User install VideoPromoter App
     */
    private fun openVideoPromoterDialog() {
        // getPackageInfo throws when the package is not installed, so reaching the log line means
        // it is present. Any exception, not only a missing-package one, leads to the dialog.
        try {
            packageManager.getPackageInfo("hi.com.videopromoter", PackageManager.GET_META_DATA)
            Timber.i("installed")
        } catch (e: Exception) {
            // Not cancelable, so the user has to choose Cancel or OK.
            AlertDialog.Builder(this)
                .setTitle(R.string.attention)
                .setMessage(R.string.video_promoter_app)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) { _, _ ->
                    try {
                        // Tries the market: scheme first. If no activity handles it, startActivity
                        // throws and the catch opens the same listing over https.
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=hi.com.videopromoter")
                        ).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            startActivity(this)
                        }
                    } catch (e: Exception) {
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=hi.com.videopromoter")
                        ).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                            startActivity(this)
                        }
                    }
                }
                .create()
                .show()
        }
    }


    /**
     * Re-attaches the presenter each time the screen becomes visible and asks for the current
     * user, which is shown through loadUserData.
     */
    override fun onStart() {
        super.onStart()
        Chartboost.onStart(this)

        presenter.attachView(this)
        presenter.getCurrentUser()
    }

    override fun onResume() {
        super.onResume()
        Chartboost.onResume(this)
        // Runs on every resume, so Play services problems are caught again whenever the user comes
        // back to the screen.
        checkPlayServices()
    }

    override fun onPause() {
        super.onPause()
        Chartboost.onPause(this)
    }

    /**
     * Detaches before super.onStop so presenter callbacks stop while the activity is not visible.
     */
    override fun onStop() {
        presenter.detachView()
        Chartboost.onStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        presenter.detachView()
        // On a configuration change the presenter and Koin context are kept for the recreated
        // activity. Only a real finish tears them down.
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("MainActivity")
        }
        Chartboost.onDestroy(this)
        super.onDestroy()
    }

    private fun setupAds() {
        Chartboost.startWithAppId(
            this,
            "YOUR_CHARTBOOST_APP_ID",
            "YOUR_CHARTBOOST_APP_SIGNATURE"
        )
        Chartboost.onCreate(this)
    }

    /**
     * Called by the auto-managed Google client when it cannot connect.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Toast.makeText(this, R.string.sign_in_google_fail, Toast.LENGTH_LONG).show()
    }

    override fun onBackPressed() {
        // Chartboost gets the first chance at each back press and consumes it when it returns
        // true.
        if (Chartboost.onBackPressed()) {
            return
        }

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            // Back from any section other than home selects the first drawer item instead of
            // leaving the screen. Only when the home-tagged fragment is present does the activity
            // handle back normally. For example, on the FAQ section, back selects item 0 instead
            // of finishing.
            if (fragmentManager.findFragmentByTag(R.id.menu_main_home.toString()) == null) {
                changeSelectedMenu(0)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Returning false for rate and recommend keeps those items from being marked as selected and
     * leaves the drawer open. Sign-out and section items close the drawer and return true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_main_rate -> {
                goToPlayStore()
                return false
            }
            R.id.menu_main_recommend -> {
                shareApp()
                return false
            }
            R.id.menu_main_sign_out -> {
                // Sign-out is handed to the presenter, and the drawer still closes below.
                presenter.doSignOut()
            }
            else -> {
                setFragment(item.itemId)
            }
        }
        drawerLayout.closeDrawers()
        return true
    }

    override fun loadUserData(user: User) {
        // Reads the first header view of the drawer. When photoUrl is null the avatar's visibility
        // is left as it is.
        val headerView = navigationView.getHeaderView(0)
        val imgUser = headerView.findViewById<ImageView>(R.id.nav_header_home_img_user)
        val tvwName = headerView.findViewById<TextView>(R.id.nav_header_home_tvw_name)
        val tvwEmail = headerView.findViewById<TextView>(R.id.nav_header_home_tvw_email)

        user.photoUrl?.let {
            imgUser.visibility = View.VISIBLE
            // Loads the photo resized to 150 by 150 and cropped to a circle.
            Glide.with(this)
                .load(user.photoUrl)
                .bitmapTransform(CropCircleTransformation(this))
                .override(150, 150)
                .into(imgUser)
        }
        tvwName.text = user.name
        tvwEmail.text = user.email
    }

    override fun showWaitingDialog(show: Boolean) {
        // Any current dialog is dismissed first, so repeated calls never stack dialogs. Passing
        // false only dismisses.
        alertDialog?.dismiss()
        if (show) {
            alertDialog =
                    DialogHelper.getProgressDialog(this, getString(R.string.wait))
            alertDialog?.show()
        }
    }

    override fun showSignOutErrorMessage() {
        Snackbar.make(drawerLayout, R.string.sign_out_error, Snackbar.LENGTH_SHORT).show()
    }

    override fun goToLoginScreen() {
        // Firebase sign-out and the move to LoginActivity wait for the Google sign-out callback,
        // so both sessions end before the login screen opens. finish removes this screen from the
        // back stack.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback {
            FirebaseAuth.getInstance().signOut()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    override fun showTutorial() {
        startActivity(Intent(this, TutorialActivity::class.java))
    }

    override fun showChartBoostAd() {
        // Caches and then shows the interstitial for the "Default" location.
        Chartboost.cacheInterstitial("Default")
        Chartboost.showInterstitial("Default")
    }

    override fun onFaqClick() {
        // Called from MyChannelsFragment. It selects the drawer item at index 2, which goes
        // through onNavigationItemSelected just like a tap.
        changeSelectedMenu(2)
    }

    private fun setupCredential() {
        // Builds an OAuth2 credential for SCOPES that uses exponential backoff. It is handed to
        // the presenter wrapped in SocialCredential, and no account name is set here.
        GoogleAccountCredential.usingOAuth2(this, SCOPES.toList())
            .setBackOff(ExponentialBackOff())
            .also {
                presenter.setSocialCredential(
                    SocialCredential(it)
                )
            }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState()
    }

    private fun setupGoogleClient() {
        // Requests an ID token for the web client id read from resources.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.key_google_web_client_id))
            .build()

        googleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
            .build()
    }

    private fun setFragment(itemId: Int) {
        // Does nothing when a fragment with this tag is already present, so reselecting the
        // current section keeps its state. Ids that map to no fragment are also ignored.
        if (fragmentManager.findFragmentByTag(itemId.toString()) == null) {
            val fragment = getFragmentByMenuItem(itemId)
            if (fragment != null) {
                fragmentManager.beginTransaction()
                    .replace(R.id.frameContainer, fragment, itemId.toString()).commit()
            }
        }
    }

    /**
     * Returns a new fragment for each section id. Any other id, such as rate, recommend or
     * sign-out, falls to the else branch and returns null.
     */
    private fun getFragmentByMenuItem(itemId: Int): Fragment? {
        var fragment: Fragment? = null

        when (itemId) {
            R.id.menu_main_about -> {
                fragment = AboutFragment()
            }
            R.id.menu_main_contact_us -> {
                fragment = ContactFragment()
            }
            R.id.menu_main_faq -> {
                fragment = FaqFragment()
            }
            R.id.menu_main_home -> {
                fragment = MyChannelsFragment()
            }
            R.id.menu_main_language -> {
                fragment = LanguageFragment()
            }
            R.id.menu_main_rules -> {
                fragment = RulesFragment()
            }
            else -> {}
        }

        return fragment
    }

    private fun changeSelectedMenu(position: Int) {
        // Marks the item as checked first, because calling onNavigationItemSelected directly does
        // not change the drawer's highlight.
        navigationView.menu.getItem(position).isChecked = true
        onNavigationItemSelected(navigationView.menu.getItem(position))
    }

    private fun goToPlayStore() {
        // Same order as the install dialog: the market: scheme first, then the https listing if
        // startActivity throws.
        try {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=hi.com.channelpromoter")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                startActivity(this)
            }
        } catch (e: Exception) {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=hi.com.channelpromoter")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                startActivity(this)
            }
        }
    }

    private fun shareApp() {
        // Shares plain text through a chooser, so the user picks the target app each time.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message))
        }
        startActivity(
            Intent.createChooser(
                sendIntent,
                getString(R.string.choose_how_do_you_want_to_share)
            )
        )
    }

    private fun checkPlayServices() {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        // A resolvable error shows the Play services dialog. Any other failure shows a toast and
        // finishes the activity.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                    PLAY_SERVICES_RESOLUTION_REQUEST
                ).show()
            } else {
                Toast.makeText(this,
                    "This device is not supported.", Toast.LENGTH_LONG)
                    .show()
                finish()
            }
        }
    }

    /**
     * Opens ChannelSubs when the app was launched from a new-subscriber push notification.
     */
    private fun checkPushSubscription() {
        // Only acts on a messageType extra equal to "new_subscriber" together with a channelId
        // string extra. The id is converted to a Long before it is passed on, unlike the String id
        // forwarded in onCreate.
        if (intent.hasExtra("messageType")) {
            if ((intent.getStringExtra("messageType") == "new_subscriber")) {
                if (intent.hasExtra("channelId")) {
                    val subsIntent = Intent(this, ChannelSubsActivity::class.java).apply {
                        val channelId = intent.getStringExtra("channelId")!!.toLong()
                        putExtra(Constants.EXTRA_CHANNEL_ID, channelId)
                    }

                    startActivity(subsIntent)
                }
            }
        }
    }

}
