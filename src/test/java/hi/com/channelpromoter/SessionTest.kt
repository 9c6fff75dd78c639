/*
 * Runs the app's session flows end to end under Robolectric through AppHost and checks the results
 * in three places: the activity on top with its intent extras, the app's preferences under the
 * domain Constants keys, and the users held by AppHost.api. setUp puts one Google account on the
 * device, and the drawer and users assertions read its name and email back. Tests that need a
 * session begin with AppHost.signInToMain and reuse the MainActivity it returns. Steps that finish
 * later are followed by settle or waitForActivity before anything is asserted.
 */
package hi.com.channelpromoter

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import hi.com.channelpromoter.common.Constants.EXTRA_CHANNEL_ID
import hi.com.channelpromoter.common.firebase.MyFirebaseInstanceIDService
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.view.channel.by_search.ChannelBySearchActivity
import hi.com.channelpromoter.view.channel.subs.ChannelSubsActivity
import hi.com.channelpromoter.view.login.LoginActivity
import hi.com.channelpromoter.view.main.MainActivity
import hi.com.channelpromoter.view.tutorial.TutorialActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_tutorial.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Start, splash, Google login, sign out, tutorial and push token, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @Before
    fun setUp() {
        // Every test starts from this one device account, so the name and email asserted below
        // must match this pair.
        AppHost.resetDevice("Ana Lima" to "ana@example.com")
    }

    @Test
    fun newUserSignsInWithGoogleAndSeesTheirNameInTheDrawer() {
        val main = AppHost.signInToMain()

        // Header 0 is the drawer's header view, which holds the name and email fields.
        val header = main.navigationView.getHeaderView(0)
        assertEquals("Ana Lima", header.findViewById<TextView>(R.id.nav_header_home_tvw_name).text)
        assertEquals("ana@example.com", header.findViewById<TextView>(R.id.nav_header_home_tvw_email).text)
        // One entry shows that sign-in registered the user once, under the Google account's email.
        assertEquals(listOf("ana@example.com"), AppHost.api.users.map { it.email })
    }

    @Test
    fun signInFailsWithoutAGoogleAccountAndWhenOffline() {
        // With no account, the sign-in stub's intent carries no id token, so fromIdToken meets a
        // null token, catches the failure and returns null, and sign-in fails.
        AppHost.removeGoogleAccounts()
        AppHost.start()
        AppHost.tap("signInButton")
        AppHost.settle()
        assertEquals("It was not possible to sign in with Google.", AppHost.latestToast())

        // The account is back, so only the offline state can make this second attempt fail.
        AppHost.addGoogleAccount("Ana Lima", "ana@example.com")
        AppHost.setOnline(false)
        AppHost.tap("signInButton")
        AppHost.settle()
        assertEquals("No internet connection.", AppHost.latestToast())
        // Neither failure moved past Login or created a user.
        assertTrue(AppHost.current is LoginActivity)
        assertTrue(AppHost.api.users.isEmpty())
    }

    @Test
    fun startRecoversTheSessionAndHandsOnTheLinkAndThePush() {
        AppHost.signInToMain()

        // The link carries the channel id in its cid query parameter, and the dynamic links stub
        // returns this Uri unchanged.
        AppHost.start(AppHost.launcherIntent().setData(Uri.parse("https://promoter.example/open?cid=UCbobGames00000000000002")))
        val bySearch = AppHost.waitForActivity<ChannelBySearchActivity>()
        assertEquals("UCbobGames00000000000002", bySearch.intent.getStringExtra(EXTRA_CHANNEL_ID))
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.contains("news_hi"))
        // Only a positive value is required, not any particular time.
        assertTrue(AppHost.prefs().getLong(Constants.PREF_KEY_SPLASH_AD, 0) > 0)

        // The push gives channelId as the String "7", yet the subscribers screen is read with
        // getLongExtra and holds 7L.
        AppHost.start(AppHost.launcherIntent().putExtra("messageType", "new_subscriber").putExtra("channelId", "7"))
        val subs = AppHost.waitForActivity<ChannelSubsActivity>()
        assertEquals(7L, subs.intent.getLongExtra(EXTRA_CHANNEL_ID, 0))
        // Main, recreated with the push's intent, does not open the subscribers again.
        AppHost.current.onBackPressed()
        AppHost.waitForActivity<MainActivity>()
        assertTrue(AppHost.recreate() is MainActivity)

        // A link without a channel id opens Main alone.
        AppHost.start(AppHost.launcherIntent().setData(Uri.parse("https://promoter.example/open")))
        AppHost.waitForActivity<MainActivity>()
        // settle lets any late navigation run, so the check below shows that nothing opened over
        // Main.
        AppHost.settle()
        assertTrue(AppHost.current is MainActivity)
    }

    @Test
    fun signOutClearsTheSessionAndTheNextStartGoesToLogin() {
        val main = AppHost.signInToMain()

        // Signs out through the drawer's menu item, the path a tap on it takes.
        main.navigationView.menu.performIdentifierAction(R.id.menu_main_sign_out, 0)
        AppHost.waitForActivity<LoginActivity>()
        assertFalse(AppHost.prefs().contains(Constants.PREF_KEY_USER_UID))

        // With the uid gone, a fresh start does not recover the session.
        AppHost.start()
        assertTrue(AppHost.current is LoginActivity)
    }

    @Test
    fun tutorialOpensOnceAndFinishingItIsRemembered() {
        AppHost.start()
        // This first sign-in leads to the tutorial instead of Main.
        AppHost.tap("signInButton")
        AppHost.waitForActivity<TutorialActivity>()
        // A rotation keeps each step's text.
        val tutorial = AppHost.recreate() as TutorialActivity
        assertTrue(AppHost.texts().contains("Welcome! Get subscribers for your YouTube channels."))
        // Jumps straight to item 5 before gotItButton is tapped.
        tutorial.stepsViewPager.currentItem = 5
        AppHost.tap("gotItButton")
        // Leaving for the home screen while it saves still finishes the tutorial.
        AppHost.leaveAndReturn()
        AppHost.waitForActivity<MainActivity>()
        assertTrue(AppHost.prefs().getBoolean(Constants.PREF_KEY_SAW_TUTORIAL, false))

        // A second start must skip the tutorial; settle runs pending work first so that a late
        // tutorial would show up.
        AppHost.start()
        AppHost.waitForActivity<MainActivity>()
        AppHost.settle()
        assertTrue(AppHost.current is MainActivity)
    }

    @Test
    fun pushTokenIsKeptAndMainSendsTheDeviceToken() {
        AppHost.signInToMain()
        // At sign-in the user's device token is the per-process token of the FirebaseInstanceId
        // stub.
        assertEquals(FirebaseInstanceId.getInstance().token, AppHost.api.users.single().deviceToken)

        // Delivers a new token straight to the app's messaging service, the way the messaging stub
        // expects the host to.
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get().onNewToken("token-from-the-host")
        AppHost.settle()
        assertEquals("token-from-the-host", AppHost.prefs().getString(Constants.PREF_KEY_DEVICE_TOKEN, null))
    }
}
