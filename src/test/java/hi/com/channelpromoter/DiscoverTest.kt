/*
 * Drives the discover, subscribe, skip and open-by-link flows from the app's start under
 * Robolectric, through AppHost taps on view names and texts read from the current screen. setUp
 * resets the device with one Google account, seeds two other users' channels in different
 * categories and marks the new rules as seen, so tapping discover goes straight to the discover
 * screen. discover() stores the signed-in user with interests before signing in, and subscribe()
 * taps subscribe then confirm; when a credit is expected, a test has to record the YouTube
 * subscription with AppHost.subscribeOnYoutube first. Results are checked both on screen and in
 * the ApiServer's users, subscriptions and credits.
 */
package hi.com.channelpromoter

import android.content.Intent
import android.net.Uri
import android.widget.ListView
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.view.channel.by_search.ChannelBySearchActivity
import hi.com.channelpromoter.view.channel.discover.ChannelDiscoverActivity
import hi.com.channelpromoter.view.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiServer

/** Discover and subscribe, interests, skip, and channel by link, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    private lateinit var ana: ApiServer.User
    private lateinit var anaCooks: ApiServer.Channel
    private lateinit var bobPlays: ApiServer.Channel

    @Before
    fun setUp() {
        AppHost.resetDevice("Carol Sings" to "carol@example.com")
        ana = AppHost.seedUser("Ana Lima", "ana@example.com")
        // anaCooks goes in category 3 and bobPlays in seedChannel's default category, which lets
        // the interests test show the first channel and hide the second once Education is picked.
        anaCooks = AppHost.seedChannel(ana, "UCanaCooking0000000000001", "Ana Cooks", categoryId = 3)
        bobPlays = AppHost.seedChannel(AppHost.seedUser("Bob Plays", "bob@example.com"), "UCbobGames00000000000002", "Bob Plays")
        // Without this flag the discover button leads to the rules confirmation first, as
        // PagesTest shows, instead of opening the discover screen.
        AppHost.prefs().edit().putBoolean(Constants.PREF_KEY_SAW_NEW_RULES, true).commit()
    }

    /** Carol, who chose games and education before, on the discover screen. */
    private fun discover(): ChannelDiscoverActivity {
        // The user is seeded before sign-in with interests 1 and 3 already stored, so both seeded
        // channels qualify for discovery.
        AppHost.seedUser("Carol Sings", "carol@example.com").interests += listOf(1, 3)
        AppHost.signInToMain()
        AppHost.tap("discoverButton")
        val activity = AppHost.waitForActivity<ChannelDiscoverActivity>()
        AppHost.settle()
        return activity
    }

    private fun subscribe() {
        AppHost.tap("subscribeButton")
        AppHost.tap("confirmButton")
        AppHost.settle()
    }

    @Test
    fun interestsMustBeSavedFirstAndShowCheckedNextTime() {
        // Here the user has no stored interests, so the discover screen opens over an interests
        // dialog that must not be cancelable.
        AppHost.signInToMain()
        AppHost.tap("discoverButton")
        val activity = AppHost.waitForActivity<ChannelDiscoverActivity>()
        AppHost.settle()
        activity.supportFragmentManager.findFragmentByTag("interestsDialog")!!.let { assertFalse((it as androidx.fragment.app.DialogFragment).isCancelable) }
        AppHost.tap("Education")
        AppHost.tap("saveButton")
        AppHost.settle()
        // Only Education was ticked, so the server keeps the set {3}, and discovery shows the
        // category-3 channel and not the other one.
        assertEquals(setOf(3), AppHost.api.users.single { it.email == "carol@example.com" }.interests)
        assertTrue(AppHost.texts().contains("Ana Cooks"))
        assertFalse(AppHost.texts().contains("Bob Plays"))

        AppHost.tap("filterIcon")
        AppHost.settle()
        val list = AppHost.find("interestsList") as ListView
        // Reopening the filter must reflect the saved choice: of three items, only the third is
        // checked.
        assertEquals(listOf(false, false, true), (0 until list.count).map { list.isItemChecked(it) })
    }

    @Test
    fun subscribingOnYoutubeAndConfirmingCreditsTheUserAndShowsTheNextChannel() {
        discover()
        // The starting balance of 10 is shown together with the first channel's title and
        // description.
        assertTrue(AppHost.texts().containsAll(listOf("10", "Ana Cooks", "Quick recipes every week")))
        AppHost.tap("openChannelButton")
        AppHost.settle()
        // Opening the channel sends an external intent to the channel's YouTube page, built from
        // its externalId.
        assertEquals("http://www.youtube.com/channel/UCanaCooking0000000000001", AppHost.externalIntents.last().dataString)

        // The YouTube subscription is recorded before confirming; without it the confirmation is
        // refused, as the next test shows.
        AppHost.subscribeOnYoutube("carol@example.com", anaCooks.externalId)
        subscribe()
        assertTrue(AppHost.texts().containsAll(listOf("11", "Bob Plays")))
        // One confirmed subscription moves one credit: the subscriber goes from 10 to 11, the
        // channel's owner down to 9, and the channel's subscriber count up to 1.
        assertEquals(listOf(11, 9, 1), listOf(AppHost.api.users.single { it.email == "carol@example.com" }.credits, ana.credits, anaCooks.numSubs))

        AppHost.current.onBackPressed()
        AppHost.waitForActivity<MainActivity>()
        AppHost.settle()
        assertTrue(AppHost.texts().contains("Your credits: 11"))
    }

    @Test
    fun confirmingWithoutSubscribingOnYoutubeCreditsNothing() {
        discover()
        subscribe()
        // Without a YouTube subscription the confirmation is refused, nothing is added to the
        // server's subscriptions, and the balance stays at 10.
        assertTrue(AppHost.texts().contains("You have not subscribed to this channel on YouTube yet."))
        assertTrue(AppHost.api.subscriptions.isEmpty())
        assertEquals(10, AppHost.api.users.single { it.email == "carol@example.com" }.credits)
    }

    @Test
    fun skippedChannelsDoNotComeBackAndTheEndOffersToRecommendAndClose() {
        discover()
        AppHost.tap("skipButton")
        AppHost.settle()
        // Skipping the first channel shows the second; skipping that one empties the list and
        // shows the end message.
        assertTrue(AppHost.texts().contains("Bob Plays"))
        AppHost.tap("skipButton")
        AppHost.settle()
        assertTrue(AppHost.texts().contains("There are no more channels to discover now."))

        AppHost.tap("recommentButton")
        AppHost.settle()
        // The recommend button launches a chooser, so the share text is read from the intent in
        // the chooser's EXTRA_INTENT.
        val share = AppHost.externalIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Get subscribers for your YouTube channel"))
        AppHost.tap("closeButton")
        AppHost.waitForActivity<MainActivity>()

        // Opening discover again still shows the end message, so skipped channels are not offered
        // again.
        AppHost.tap("discoverButton")
        AppHost.waitForActivity<ChannelDiscoverActivity>()
        AppHost.settle()
        assertTrue(AppHost.texts().contains("There are no more channels to discover now."))
    }

    @Test
    fun aLinkToARegisteredChannelShowsItToSubscribeAndOthersAnError() {
        AppHost.signInToMain()
        // Starts the launcher with a link whose cid parameter is the channel's externalId; for a
        // registered channel this opens ChannelBySearchActivity showing that channel.
        AppHost.start(AppHost.launcherIntent().setData(Uri.parse("https://promoter.example/open?cid=${anaCooks.externalId}")))
        AppHost.waitForActivity<ChannelBySearchActivity>()
        AppHost.settle()
        assertTrue(AppHost.texts().containsAll(listOf("Ana Cooks", "Quick recipes every week")))
        // A rotation right after the tap on subscribe: the old screen shows no dialog.
        AppHost.tap("subscribeButton")
        // Recreating the activity right after the tap checks that the subscription can still be
        // completed on the new instance.
        AppHost.recreate()

        AppHost.subscribeOnYoutube("carol@example.com", anaCooks.externalId)
        subscribe()
        // A confirmed subscription from a link returns to the main screen and credits one, taking
        // the balance from 10 to 11.
        AppHost.waitForActivity<MainActivity>()
        assertEquals(11, AppHost.api.users.single { it.email == "carol@example.com" }.credits)

        // Both links in the loop must fail with the same message: one with an id that belongs to
        // no channel, and one for the channel seeded here.
        AppHost.seedChannel(ana, "UCdanPrivate000000000004", "Dan Private")
        for (cid in listOf("UCnobody", "UCdanPrivate000000000004")) {
            AppHost.start(AppHost.launcherIntent().setData(Uri.parse("https://promoter.example/open?cid=$cid")))
            AppHost.waitForActivity<ChannelBySearchActivity>()
            AppHost.settle()
            assertTrue(AppHost.texts().contains("It was not possible to load the channel."))
        }
        // Nor is the channel that was not public shown after a rotation.
        AppHost.recreate()
        assertTrue(AppHost.texts().contains("It was not possible to load the channel."))
    }

    @Test
    fun failuresAndNoInternetShowTheirMessages() {
        discover()
        // With the ApiServer stopped, the skip request fails and is reported as a toast.
        AppHost.api.stop()
        AppHost.tap("skipButton")
        AppHost.settle()
        assertEquals("It was not possible to skip the channel.", AppHost.latestToast())

        // With the YouTube quota marked as exceeded, the subscription check fails with its own
        // message, which OK dismisses.
        AppHost.youtube.quotaExceeded = true
        subscribe()
        assertTrue(AppHost.texts().contains("It was not possible to check your subscription."))
        AppHost.tap("OK")

        AppHost.current.onBackPressed()
        AppHost.waitForActivity<MainActivity>()
        AppHost.tap("discoverButton")
        AppHost.waitForActivity<ChannelDiscoverActivity>()
        AppHost.settle()
        // The server is still stopped, so reopening discover fails the channel search; OK on that
        // dialog returns to the main screen.
        assertTrue(AppHost.texts().contains("It was not possible to search channels."))
        AppHost.tap("OK")
        AppHost.waitForActivity<MainActivity>()

        // Offline, opening discover reports the missing connection as a toast.
        AppHost.setOnline(false)
        AppHost.tap("discoverButton")
        AppHost.waitForActivity<ChannelDiscoverActivity>()
        AppHost.settle()
        assertEquals("No internet connection.", AppHost.latestToast())
    }
}
