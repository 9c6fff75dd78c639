/*
 * Runs the my-channels flows from the launcher through real activities, using AppHost. Each test
 * starts from a reset device holding Ana's Google account. seedAnaWithChannel seeds her with 12
 * credits and one channel in category 3 that has 4 subscribers and 250 views. Tests change
 * ApiServer records directly, switch connectivity or stop the server to bring about refreshes and
 * failures. They check the outcome through shown texts, toasts, recorded external intents and
 * server records.
 */
package hi.com.channelpromoter

import android.content.Intent
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import hi.com.channelpromoter.view.channel.add.ChannelAddActivity
import hi.com.channelpromoter.view.channel.edit.ChannelEditActivity
import hi.com.channelpromoter.view.channel.subs.ChannelSubsActivity
import hi.com.channelpromoter.view.main.MainActivity
import hi.com.channelpromoter.view.subs.channels.SubsChannelsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiServer

/** My channels: list, add, edit, delete, share and subscribers, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest {

    /**
     * Read on each use, because the address exists only once youtube has started.
     */
    private val anaPage get() = "${AppHost.youtube.url}channel/UCanaCooking0000000000001"

    @Before
    fun setUp() {
        AppHost.resetDevice("Ana Lima" to "ana@example.com")
    }

    private fun seedAnaWithChannel(): ApiServer.Channel {
        val ana = AppHost.seedUser("Ana Lima", "ana@example.com", credits = 12)
        return AppHost.seedChannel(ana, "UCanaCooking0000000000001", "Ana Cooks", categoryId = 3).also {
            it.numSubs = 4
            it.numViews = 250
        }
    }

    /** The user's pull, which the layout hands to its refresh listener. */
    private fun pullToRefresh() {
        // The listener is read from SwipeRefreshLayout's private field mListener. Calling
        // onRefresh directly stands in for the pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(AppHost.find("swipeRefresh")) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppHost.settle()
    }

    @Test
    fun myChannelsShowChannelsAndBalanceAndRefresh() {
        val channel = seedAnaWithChannel()
        AppHost.signInToMain()
        // The seeded category 3 appears as Education, next to the 4 subscribers and 250 views.
        assertTrue(AppHost.texts().containsAll(listOf("Your credits: 12", "Ana Cooks", "Education", "4", "250")))

        // Only the server record changes, so the new title appears only after a refresh.
        channel.title = "Ana Cooks Daily"
        pullToRefresh()
        assertTrue(AppHost.texts().contains("Ana Cooks Daily"))
        // Once the refresh ends, the spinner must be gone.
        assertFalse((AppHost.find("swipeRefresh") as SwipeRefreshLayout).isRefreshing)
    }

    @Test
    fun newUserSeesTheNoChannelsMessageAndOfflineTheOfflineView() {
        AppHost.signInToMain()
        assertTrue(AppHost.texts().contains("You have not added a channel yet."))

        // Offline, the refresh must replace the empty-list message with the offline view.
        AppHost.setOnline(false)
        pullToRefresh()
        assertTrue(AppHost.texts().contains("No internet connection."))
        assertFalse(AppHost.texts().contains("You have not added a channel yet."))
    }

    @Test
    fun addChannelFindsItsPageRegistersItAndRefusesItTwice() {
        AppHost.signInToMain()
        AppHost.tap("addChannelButton")
        AppHost.waitForActivity<ChannelAddActivity>()
        AppHost.tap("nextButton")
        // Next with an empty field shows a toast and stays on the choose step.
        assertEquals("Enter the channel URL.", AppHost.latestToast())
        // A channel id the YoutubeServer does not know, so the lookup finds nothing.
        AppHost.type("channelUrlEditText", "${AppHost.youtube.url}channel/UCnobody")
        AppHost.tap("nextButton")
        AppHost.settle()
        assertEquals("No channel found.", AppHost.latestToast())

        AppHost.type("channelUrlEditText", anaPage)
        AppHost.tap("nextButton")
        AppHost.settle()
        // A rotation on the register step goes back to the choose step, as the channel is gone.
        val add = AppHost.recreate() as ChannelAddActivity
        assertNull(add.supportFragmentManager.findFragmentByTag("1"))

        AppHost.type("channelUrlEditText", anaPage)
        AppHost.tap("nextButton")
        AppHost.settle()
        // The register step shows the channel's title and description read from its page.
        assertTrue(AppHost.texts().containsAll(listOf("Ana Cooks", "Quick recipes every week")))
        AppHost.tap("finishButton")
        // Finishing without a category is refused with a toast.
        assertEquals("Please select a category.", AppHost.latestToast())
        AppHost.select("categorySpinner", "Music")
        AppHost.tap("finishButton")
        AppHost.waitForActivity<MainActivity>()
        AppHost.settle()
        assertTrue(AppHost.texts().containsAll(listOf("Ana Cooks", "Music")))
        val added = AppHost.api.channels.single()
        // The spinner's Music item is saved as category 2.
        assertEquals(listOf("UCanaCooking0000000000001", "Ana Cooks", 2), listOf(added.externalId, added.title, added.categoryId))

        AppHost.tap("addChannelButton")
        AppHost.waitForActivity<ChannelAddActivity>()
        AppHost.type("channelUrlEditText", anaPage)
        AppHost.tap("nextButton")
        AppHost.select("categorySpinner", "Music")
        AppHost.tap("finishButton")
        AppHost.settle()
        // The server refuses the same page a second time, and the app shows its message.
        assertTrue(AppHost.texts().contains("This channel is already registered."))
    }

    @Test
    fun editSavesTheCategoryAndSubsValue() {
        val channel = seedAnaWithChannel()
        AppHost.signInToMain()
        AppHost.tap("editChannel")
        AppHost.waitForActivity<ChannelEditActivity>()
        AppHost.settle()
        // Education comes from the seeded category 3, and 1 is seedChannel's default subsValue.
        assertTrue(AppHost.texts().containsAll(listOf("Ana Cooks", "Education", "1")))
        AppHost.select("categorySpinner", "Games")
        AppHost.type("subsValueEditText", "3")
        AppHost.tap("saveButton")
        AppHost.waitForActivity<MainActivity>()
        AppHost.settle()
        // The assertion expects the spinner's Games item to be saved as category 1, with a
        // subsValue of 3.
        assertEquals(listOf(1, 3), listOf(channel.categoryId, channel.subsValue))
        assertTrue(AppHost.texts().contains("Games"))
    }

    @Test
    fun deleteSetsTheChannelInactiveAndItLeavesTheList() {
        val channel = seedAnaWithChannel()
        AppHost.signInToMain()
        AppHost.tap("deleteChannel")
        AppHost.settle()
        // The record is kept, with its status expected one past STATUS_ACTIVE.
        assertEquals(ApiServer.STATUS_ACTIVE + 1, channel.status)
        assertTrue(AppHost.texts().contains("You have not added a channel yet."))
    }

    @Test
    fun shareOpensTheChooserWithTheChannelsLink() {
        seedAnaWithChannel()
        AppHost.signInToMain()
        AppHost.tap("shareChannel")
        AppHost.settle()
        // The last recorded intent is the chooser, which wraps the share intent in EXTRA_INTENT.
        val share = AppHost.externalIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Subscribe to my channel: $anaPage", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun subscribersLoadPageByPageAndOpenTheirChannels() {
        val channel = seedAnaWithChannel()
        // There are 25 subscribers, so the list holds 20 after the first page and 25 after the
        // next.
        val subscribers = (1..25).map { AppHost.seedUser("Fan $it", "fan$it@example.com") }
        subscribers.forEach { AppHost.api.subscriptions += ApiServer.Subscription(it.id, channel.id) }
        // Fan 1 owns a channel, so opening Fan 1 shows that channel.
        AppHost.seedChannel(subscribers.first(), "UCfan1", "Fan One Vlogs")
        AppHost.signInToMain()

        AppHost.tap("checkSubs")
        val subs = AppHost.waitForActivity<ChannelSubsActivity>()
        AppHost.settle()
        // The first page fills less than the screen, so the second follows at once.
        val list = AppHost.find("list") as ListView
        assertEquals(20, list.adapter.count)
        list.smoothScrollToPosition(list.count - 1)
        AppHost.waitFor { list.adapter.count == 25 }

        // find matches only rows that are on screen, so the list is moved before the tap.
        list.setSelection(list.adapter.count - 1)
        AppHost.tap("Fan 1")
        val channels = AppHost.waitForActivity<SubsChannelsActivity>()
        AppHost.settle()
        assertEquals("Fan 1", channels.supportActionBar!!.title)
        assertTrue(AppHost.texts().contains("Fan One Vlogs"))
        // Opening a subscriber's channels leaves the subscribers screen below it, not finished.
        assertFalse(subs.isFinishing)
    }

    @Test
    fun failuresAndNoInternetShowTheirMessages() {
        seedAnaWithChannel()
        AppHost.signInToMain()
        AppHost.setOnline(false)
        AppHost.tap("deleteChannel")
        AppHost.settle()
        assertEquals("No internet connection.", AppHost.latestToast())
        AppHost.setOnline(true)

        AppHost.tap("editChannel")
        AppHost.waitForActivity<ChannelEditActivity>()
        AppHost.settle()
        // With no records on the server, saving the edit must fail with a toast.
        AppHost.api.channels.clear()
        AppHost.tap("saveButton")
        AppHost.settle()
        assertEquals("It was not possible to update the channel.", AppHost.latestToast())
        AppHost.current.onBackPressed()

        AppHost.tap("addChannelButton")
        AppHost.waitForActivity<ChannelAddActivity>()
        AppHost.type("channelUrlEditText", "${AppHost.youtube.url}channel/UCbobGames00000000000002")
        AppHost.tap("nextButton")
        AppHost.settle()
        // The server stays stopped for the rest of the test, so both the add and the later refresh
        // fail.
        AppHost.api.stop()
        AppHost.select("categorySpinner", "Games")
        AppHost.tap("finishButton")
        AppHost.settle()
        assertEquals("It was not possible to add the channel.", AppHost.latestToast())
        // The next step destroys the finishing add screen and resumes Main.
        AppHost.current.finish()

        AppHost.waitForActivity<MainActivity>()
        pullToRefresh()
        assertEquals("It was not possible to load the information.", AppHost.latestToast())
    }
}
