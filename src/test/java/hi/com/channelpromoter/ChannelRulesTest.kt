/*
 * Tests the channel presenters, the GetYoutubeChannel interactor and YoutubeChannelStore directly,
 * with no activities involved. Objects come from the Koin context, and presenters get a
 * RecordingView proxy as their view, whose recorded calls are awaited through AppHost. setUp
 * resets the device with one account, seeds the same user in ApiServer, stores that user's id and
 * uid in preferences and recovers the session, so every test runs as a signed-in user.
 */
package hi.com.channelpromoter

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import hi.com.channelpromoter.data.exception.QuotaExceededException
import hi.com.channelpromoter.data.store.remote.youtube.YoutubeChannelStore
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.domain.interactor.channel.GetYoutubeChannel
import hi.com.channelpromoter.domain.repository.ChannelRepository
import hi.com.channelpromoter.domain.repository.UserRepository
import hi.com.channelpromoter.view.channel.add.choose.ChannelChoosePresenter
import hi.com.channelpromoter.view.channel.add.choose.ChannelChooseView
import hi.com.channelpromoter.view.channel.add.register.ChannelRegisterPresenter
import hi.com.channelpromoter.view.channel.add.register.ChannelRegisterView
import hi.com.channelpromoter.view.channel.my_channels.MyChannelsPresenter
import hi.com.channelpromoter.view.channel.my_channels.MyChannelsView
import io.reactivex.observers.DisposableSingleObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ApiServer

/** The rules the channel screens rest on. */
@RunWith(RobolectricTestRunner::class)
class ChannelRulesTest {

    /**
     * setUp assigns this before each test, and it serves as the owner for seeded channels.
     */
    private lateinit var ana: ApiServer.User
    private val channels get() = KoinContext.current.get<ChannelRepository>()
    /**
     * Each read builds a new credential with the YouTube scope, so no account is selected unless a
     * test selects one on the instance it keeps.
     */
    private val credential
        get() = SocialCredential<Any>(GoogleAccountCredential.usingOAuth2(RuntimeEnvironment.getApplication(),
                listOf("https://www.googleapis.com/auth/youtube")))

    @Before
    fun setUp() {
        AppHost.resetDevice("Ana Lima" to "ana@example.com")
        ana = AppHost.seedUser("Ana Lima", "ana@example.com")
        // The stored id and uid match the seeded user, and the assertion requires recoverSession
        // to succeed with them, waiting on the test thread.
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_USER_ID, ana.id).putString(Constants.PREF_KEY_USER_UID, ana.uid).commit()
        assertTrue(KoinContext.current.get<UserRepository>().recoverSession().blockingGet())
    }

    /**
     * No categoryId is set, which the first test relies on.
     */
    private fun newChannel() = Channel().apply {
        languageId = 4
        externalId = "UCanaCooking0000000000001"
        title = "Ana Cooks"
        subsValue = 2
    }

    @Test
    fun aChannelAddedWithoutACategoryGetsTheFirstAndOfflineNothingIsSent() {
        val recorder = RecordingView()
        val presenter = KoinContext.current.get<ChannelRegisterPresenter>()
        presenter.attachView(recorder.of<ChannelRegisterView>())

        // Online, the add reaches the server, and the assertion expects a channel sent with no
        // category to be stored as category 1.
        presenter.addChannel(newChannel())
        recorder.await("notifyChannelAdded")
        assertEquals(1, AppHost.api.channels.single().categoryId)
        // Offline, the second add must stop before the network, so the server still holds exactly
        // one channel.
        AppHost.setOnline(false)
        presenter.addChannel(newChannel())
        recorder.await("showNoInternetConnection")
        assertEquals(1, AppHost.api.channels.size)
    }

    @Test
    fun aUrlGivesThePagesChannelAndNoUrlTheSignedInAccountsOwn() {
        val getYoutubeChannel = KoinContext.current.get<GetYoutubeChannel>()
        val found = ArrayList<YoutubeChannel>()
        // This is a factory because a DisposableSingleObserver accepts only one subscription, so
        // each execute needs a fresh observer. onError rethrows so that a failed lookup is not
        // silent.
        val observer = { object : DisposableSingleObserver<YoutubeChannel>() {
            override fun onSuccess(channel: YoutubeChannel) { found += channel }
            override fun onError(e: Throwable) = throw e
        } }
        // A page URL must resolve to that page's channel, and the wait keeps the two lookups in
        // order.
        getYoutubeChannel.execute(credential, "${AppHost.youtube.url}channel/UCbobGames00000000000002", observer())
        AppHost.waitFor { found.size == 1 }
        // An empty URL must fall back to the signed-in account's own channel, here Ana Cooks.
        getYoutubeChannel.execute(credential, "", observer())
        AppHost.waitFor { found.size == 2 }

        assertEquals(listOf("Bob Plays", "Ana Cooks"), found.map { it.title })
        assertEquals(listOf("UCbobGames00000000000002", "UCanaCooking0000000000001"), found.map { it.id })
        assertTrue(found.all { it.isPublic })
    }

    @Test
    fun aLookupThatEndsWhileTheScreenIsRecreatedReachesTheNewScreen() {
        val presenter = KoinContext.current.get<ChannelChoosePresenter>()
        presenter.attachView(RecordingView().of<ChannelChooseView>())
        presenter.getChannelByUrl(credential, "${AppHost.youtube.url}channel/UCbobGames00000000000002")
        // The view is detached while the lookup is still running, and settle lets the lookup
        // finish with no view attached.
        presenter.detachView()
        AppHost.settle()

        val recorder = RecordingView()
        presenter.attachView(recorder.of<ChannelChooseView>())
        // The new view must still receive goToNextScreen, so the result has to outlive the detach.
        recorder.await("goToNextScreen")
    }

    @Test
    fun pageValuesAreReadBetweenTheirMarkersAndQuotaErrorsAreMapped() {
        val store = YoutubeChannelStore()
        // The expected value is the text between the marker and the quote that closes it, here Hi.
        assertEquals("Hi", store.getContent("x<meta name=\"title\" content=\"Hi\">y", "<meta name=\"title\" content=\""))
        val notAChannel = store.getChannelInfo("${AppHost.youtube.url}channel/UCdanPrivate000000000004").blockingGet()
        // A page with no usable channel is expected to give an empty id and status rather than an
        // error.
        assertEquals(listOf("", ""), listOf(notAChannel.id, notAChannel.status))

        // The account is selected only on this credential, because every read of credential builds
        // a new one.
        val signedIn = credential.also { (it.authCredential as GoogleAccountCredential).selectedAccount = android.accounts.Account("ana@example.com", "com.google") }
        assertFalse(store.isSubscribed(signedIn, "UCbobGames00000000000002").blockingGet())
        AppHost.youtube.quotaExceeded = true
        // test().await() waits for the Single to end without throwing, so its error can be
        // checked. With the quota flag set, the error must be a QuotaExceededException.
        assertTrue(store.isSubscribed(signedIn, "UCbobGames00000000000002").test().await().errors().single() is QuotaExceededException)
        AppHost.youtube.quotaExceeded = false
    }

    @Test
    fun deletingKeepsTheChannelListedWhenTheUpdateFails() {
        AppHost.seedChannel(ana, "UCanaCooking0000000000001", "Ana Cooks")
        val recorder = RecordingView()
        val presenter = KoinContext.current.get<MyChannelsPresenter>()
        presenter.attachView(recorder.of<MyChannelsView>())
        presenter.setLanguage("en")
        presenter.getMyChannels(true)
        recorder.await("loadMyChannels")
        val listed = presenter.myChannels!!.single()

        // With the server's record removed, the delete must fail and the presenter must keep the
        // channel in its list.
        val stored = AppHost.api.channels.removeAt(0)
        presenter.deleteChannel(listed)
        recorder.await("showUpdateChannelErrorMessage")
        assertEquals(listOf(listed), presenter.myChannels)

        // Once the record is restored, the same delete succeeds and the empty list brings up the
        // no-channels message.
        AppHost.api.channels += stored
        presenter.deleteChannel(listed)
        recorder.await("showNoChannelsMessage")
        assertTrue(presenter.myChannels!!.isEmpty())
    }

    @Test
    fun discoverIsOpenedBeforeTheUserHasLoadedOnceTheRulesAreRead() {
        // With the new rules already seen, checkSawRules must go straight to the discover screen.
        AppHost.prefs().edit().putBoolean(Constants.PREF_KEY_SAW_NEW_RULES, true).commit()
        val recorder = RecordingView()
        val presenter = KoinContext.current.get<MyChannelsPresenter>()
        presenter.attachView(recorder.of<MyChannelsView>())
        presenter.checkSawRules()
        recorder.await("goToDiscoverChannelsScreen")
    }
}
