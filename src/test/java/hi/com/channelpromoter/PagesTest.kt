/*
 * Exercises the main activity's navigation drawer and the pages it opens under Robolectric, from a
 * fresh device with one Google account signed in. setUp keeps the MainActivity that signInToMain
 * returns, page() reads whichever fragment is in frameContainer, and select() fires a drawer menu
 * item and then settles, so every assertion sees the page after the switch. The tests cover back
 * navigation, the rules gate in front of discover, the FAQ, about and contact texts, switching
 * language, the rate and recommend intents, and the toasts shown when a page cannot load.
 */
package hi.com.channelpromoter

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.core.view.GravityCompat
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.view.about.AboutFragment
import hi.com.channelpromoter.view.channel.discover.ChannelDiscoverActivity
import hi.com.channelpromoter.view.channel.my_channels.MyChannelsFragment
import hi.com.channelpromoter.view.contact.ContactFragment
import hi.com.channelpromoter.view.faq.FaqFragment
import hi.com.channelpromoter.view.main.MainActivity
import hi.com.channelpromoter.view.rules.RulesFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main drawer and its pages, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PagesTest {

    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.resetDevice()
        // The account is given a photo address so that the drawer header can show the photo the
        // first test expects to be visible.
        AppHost.addGoogleAccount("Ana Lima", "ana@example.com", "http://photos.example/ana.png")
        main = AppHost.signInToMain()
    }

    private fun page() = main.supportFragmentManager.findFragmentById(R.id.frameContainer)

    private fun select(itemId: Int) {
        // performIdentifierAction runs the menu item as if it had been picked, reaching the
        // activity's item handling without opening the drawer.
        main.navigationView.menu.performIdentifierAction(itemId, 0)
        AppHost.settle()
    }

    @Test
    fun drawerShowsThePhotoHomeIsMyChannelsAndBackReturnsHomeThenLeaves() {
        val photo = main.navigationView.getHeaderView(0).findViewById<View>(R.id.nav_header_home_img_user)
        assertEquals(View.VISIBLE, photo.visibility)
        assertTrue(page() is MyChannelsFragment)

        select(R.id.menu_main_about)
        assertTrue(page() is AboutFragment)
        // Back from a page other than home returns to My Channels and checks the home item again.
        main.onBackPressed()
        AppHost.settle()
        assertTrue(page() is MyChannelsFragment)
        assertTrue(main.navigationView.menu.findItem(R.id.menu_main_home).isChecked)

        // With the drawer open, back only closes it and the activity stays; a second back from
        // home finishes the activity.
        main.drawerLayout.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        AppHost.settle()
        assertTrue(!main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun rulesListAndConfirmingTheirReadingLetDiscoverGoOn() {
        select(R.id.menu_main_rules)
        assertTrue(page() is RulesFragment)
        assertTrue(AppHost.texts().contains("Subscribe only to channels you like."))

        select(R.id.menu_main_home)
        // Before the rules are marked as seen, discover shows a message and then a confirmation;
        // confirming before ticking the check box must leave the flag unset.
        AppHost.tap("discoverButton")
        AppHost.tap("OK")
        AppHost.tap("confirmButton")
        assertTrue(!AppHost.prefs().getBoolean(Constants.PREF_KEY_SAW_NEW_RULES, false))
        // Ticking confirmCheck and confirming again stores PREF_KEY_SAW_NEW_RULES as true, after
        // which discover opens its screen.
        AppHost.tap("confirmCheck")
        AppHost.tap("confirmButton")
        AppHost.settle()
        assertTrue(AppHost.prefs().getBoolean(Constants.PREF_KEY_SAW_NEW_RULES, false))

        AppHost.tap("discoverButton")
        AppHost.waitForActivity<ChannelDiscoverActivity>()
    }

    @Test
    fun faqListAndTheSeeRulesMessageLinkToIt() {
        // Discover is tapped while the rules are still unseen, and its message offers a FAQ link
        // that opens the FAQ page and checks its drawer item.
        AppHost.tap("discoverButton")
        AppHost.tap("FAQ")
        AppHost.settle()
        assertTrue(page() is FaqFragment)
        assertTrue(main.navigationView.menu.findItem(R.id.menu_main_faq).isChecked)
        assertTrue(AppHost.texts().containsAll(listOf("How do I earn credits?", "By subscribing to other users' channels.")))
    }

    @Test
    fun aboutAndContactShowTheirText() {
        select(R.id.menu_main_about)
        assertTrue(AppHost.texts().any { it.startsWith("This app helps YouTube creators") })
        select(R.id.menu_main_contact_us)
        assertTrue(page() is ContactFragment)
        assertTrue(AppHost.texts().any { it.startsWith("Questions or suggestions?") })
    }

    @Test
    fun pickingAnotherLanguageRestartsTheAppAndTheApiAnswersInIt() {
        select(R.id.menu_main_language)
        // Picking Portuguese restarts MainActivity, so main is reassigned to the new instance;
        // both the stored language and the resource locale must then be pt.
        AppHost.tap("Português")
        main = AppHost.waitForActivity()
        AppHost.settle()
        assertEquals("pt", LocaleHelper.getLanguage(main))
        assertEquals("pt", main.resources.configuration.locales[0].language)

        // Cancel dismisses what the restarted screen shows first; after that the rules page must
        // come back in Portuguese.
        AppHost.tap("Cancel")
        select(R.id.menu_main_rules)
        assertTrue(AppHost.texts().contains("Inscreva-se apenas nos canais de que você gosta."))
    }

    @Test
    fun rateOpensTheStoreOrItsWebPageAndRecommendSharesTheApp() {
        // By default, rate sends a market: link for the app's own package.
        select(R.id.menu_main_rate)
        assertEquals("market://details?id=hi.com.channelpromoter", AppHost.externalIntents.last().dataString)

        // No store app on the device: the store's web page opens in the browser.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hi.com.channelpromoter"))
        // Registering a browser for the web address and turning on activity checking leaves the
        // market: intent without a handler, so rate falls back to the store's web page; checking
        // is switched off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(web,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        select(R.id.menu_main_rate)
        assertEquals("https://play.google.com/store/apps/details?id=hi.com.channelpromoter", AppHost.externalIntents.last().dataString)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)

        select(R.id.menu_main_recommend)
        // Recommend also goes through a chooser, so its text is read from the chooser's
        // EXTRA_INTENT.
        val share = AppHost.externalIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Get subscribers for your YouTube channel"))
    }

    @Test
    fun pagesReportLoadFailuresAndNoInternet() {
        // Offline, opening the FAQ page reports the missing connection as a toast.
        AppHost.setOnline(false)
        select(R.id.menu_main_faq)
        assertEquals("No internet connection.", AppHost.latestToast())

        AppHost.setOnline(true)
        // With the server stopped, the rules page and then the FAQ page, with about opened in
        // between, must both report the same load failure.
        AppHost.api.stop()
        select(R.id.menu_main_rules)
        assertEquals("It was not possible to load the information.", AppHost.latestToast())
        select(R.id.menu_main_about)
        select(R.id.menu_main_faq)
        assertEquals("It was not possible to load the information.", AppHost.latestToast())
    }
}
