/*
 * Checks the rules behind the discover and confirmation presenters and the channel repository,
 * under Robolectric, without going through screens: how often unsubscriptions are counted, how
 * discover errors map to view calls, when an interstitial is asked for, and how confirmation
 * reacts to a consent request or a failure. setUp resets the device through AppHost, seeds two
 * channel owners and the signed-in user, stores that user's id and uid in preferences and recovers
 * the session, so every test starts with a live session. Presenters get real use cases fed by a
 * ChannelRepository built as a reflection Proxy, and a RecordingView logs the view calls that each
 * test awaits and inspects.
 */
package hi.com.channelpromoter

import android.content.Intent
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.exception.QuotaExceededException
import hi.com.channelpromoter.data.repository.SessionDataRepository
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.domain.interactor.channel.CheckSubscribed
import hi.com.channelpromoter.domain.interactor.channel.GetChannelToDiscover
import hi.com.channelpromoter.domain.repository.ChannelRepository
import hi.com.channelpromoter.domain.repository.UserRepository
import hi.com.channelpromoter.view.channel.discover.ChannelDiscoverPresenter
import hi.com.channelpromoter.view.channel.discover.ChannelDiscoverView
import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationPresenter
import hi.com.channelpromoter.view.channel.discover.confirmation.ConfirmationView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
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
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The rules the discover screens rest on. */
@RunWith(RobolectricTestRunner::class)
class DiscoverRulesTest {

    private lateinit var carol: ApiServer.User
    private lateinit var anaCooks: ApiServer.Channel
    private lateinit var bobPlays: ApiServer.Channel
    /**
     * One OAuth2 credential with the YouTube scope, built from the Robolectric application when
     * the test instance is created and shared by every repository and presenter call below.
     */
    private val credential = SocialCredential<Any>(GoogleAccountCredential.usingOAuth2(RuntimeEnvironment.getApplication(),
            listOf("https://www.googleapis.com/auth/youtube")))

    @Before
    fun setUp() {
        AppHost.resetDevice("Carol Sings" to "carol@example.com")
        anaCooks = AppHost.seedChannel(AppHost.seedUser("Ana Lima", "ana@example.com"), "UCanaCooking0000000000001", "Ana Cooks")
        bobPlays = AppHost.seedChannel(AppHost.seedUser("Bob Plays", "bob@example.com"), "UCbobGames00000000000002", "Bob Plays")
        carol = AppHost.seedUser("Carol Sings", "carol@example.com")
        // Stores the seeded user's id and uid together, so that recoverSession on the next line
        // finds a known user and answers true; later calls depend on that session user.
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_USER_ID, carol.id).putString(Constants.PREF_KEY_USER_UID, carol.uid).commit()
        assertTrue(KoinContext.current.get<UserRepository>().recoverSession().blockingGet())
    }

    /** A channel repository whose calls answer as given, by method name. */
    private fun channels(answer: (String) -> Any?) = Proxy.newProxyInstance(ChannelRepository::class.java.classLoader,
            arrayOf(ChannelRepository::class.java)) { _, method, _ -> answer(method.name) } as ChannelRepository

    /**
     * Builds a minimal Channel for presenter input: externalId is "UC" followed by the id, so
     * channel(7) gets "UC7", and every channel built here has the same category.
     */
    private fun channel(id: Long) = Channel().apply {
        this.id = id
        externalId = "UC$id"
        category = Category(1, "Games")
    }

    @Test
    fun unsubscriptionsAreCountedAtMostOnceAnHour() {
        // Takes the real repository from Koin, so the hourly gate kept under
        // PREF_KEY_CHECK_UNSUBSCRIPTIONS is the real one.
        val repository = KoinContext.current.get<ChannelRepository>()
        // Each channel is subscribed on both sides, in the ApiServer's list and on YouTube for the
        // user's account, so a check sees it as subscribed until one side is removed.
        listOf(anaCooks, bobPlays).forEach {
            AppHost.api.subscriptions += ApiServer.Subscription(carol.id, it.id)
            AppHost.subscribeOnYoutube("carol@example.com", it.externalId)
        }
        // Dropping one YouTube subscription before the first check makes that check count exactly
        // one unsubscription.
        AppHost.unsubscribeOnYoutube("carol@example.com", bobPlays.externalId)
        repository.checkSubscribedLastChannels(credential).blockingAwait()
        assertEquals(1, carol.numUnsubscriptions)

        AppHost.unsubscribeOnYoutube("carol@example.com", anaCooks.externalId)
        // Backdates the last check to 59 minutes ago, still inside the hour, so the next check
        // leaves the count at 1 even though a second channel was dropped on YouTube.
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_CHECK_UNSUBSCRIPTIONS, System.currentTimeMillis() - 59 * 60000).commit()
        repository.checkSubscribedLastChannels(credential).blockingAwait()
        assertEquals(1, carol.numUnsubscriptions)
        // At 61 minutes the hour has passed, and the next check picks up the second dropped
        // channel, raising the count to 2.
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_CHECK_UNSUBSCRIPTIONS, System.currentTimeMillis() - 61 * 60000).commit()
        repository.checkSubscribedLastChannels(credential).blockingAwait()
        assertEquals(2, carol.numUnsubscriptions)
    }

    @Test
    fun discoverMapsItsErrorsAndAsksForAnInterstitialEveryEightOrNineChannels() {
        // answer and youtubeAnswer are vars read by the proxy on every call, so reassigning them
        // later changes what the next presenter call gets without building a new repository.
        var answer: Single<List<Channel>> = Single.just((1L..20L).map { channel(it) })
        // The YouTube lookup completes only after a 20 ms timer on another thread, so view calls
        // arrive asynchronously and have to be awaited through the recorder.
        var youtubeAnswer: Single<YoutubeChannel> = Single.timer(20, TimeUnit.MILLISECONDS).map { YoutubeChannel().apply { title = "On YouTube" } }
        val repository = channels { name ->
            when (name) {
                "getChannelsToDiscover" -> answer
                else -> youtubeAnswer
            }
        }
        val recorder = RecordingView()
        val koin = KoinContext.current
        // Only the discover use case is built by hand over the proxy, on the io and main
        // schedulers; the other collaborators come from Koin, and the presenter gets its own new
        // EventBus.
        val presenter = ChannelDiscoverPresenter(koin.get(), koin.get(),
                GetChannelToDiscover(Schedulers.io(), AndroidSchedulers.mainThread(), repository), koin.get(), koin.get(), EventBus())
        presenter.attachView(recorder.of<ChannelDiscoverView>())
        presenter.setLanguage("en")
        presenter.setSocialCredential(credential)

        // The first call receives 20 channels; once the YouTube lookup completes, loadChannel is
        // recorded and the current channel carries the YouTube title.
        presenter.getNextChannel(true)
        recorder.await("loadChannel")
        assertEquals("On YouTube", presenter.channelToSubscribe!!.youtubeChannel?.title)
        repeat(9) { presenter.getNextChannel(true) }
        // Keeping only loadChannel entries and banner calls makes the banner's index equal the
        // number of channels loaded before it; over ten calls, index 8 or 9 means it followed the
        // eighth or ninth channel, and it must appear only once.
        val interstitialAt = recorder.calls.filter { it.startsWith("loadChannel") || it == "showInterstitialBanner" }
                .indexOf("showInterstitialBanner")
        assertTrue("the interstitial came after channel $interstitialAt", interstitialAt == 8 || interstitialAt == 9)
        assertEquals(1, recorder.calls.count { it == "showInterstitialBanner" })

        youtubeAnswer = Single.error(NoInternetException())
        // Emptying the presenter's queue means the next call is not served from channels already
        // held; its YouTube lookup now fails with NoInternetException and must end in
        // showNoInternetConnection.
        presenter.channelsToSubscribe.clear()
        presenter.getNextChannel(true)
        recorder.await("showNoInternetConnection")

        answer = Single.error(QuotaExceededException())
        presenter.channelsToSubscribe.clear()
        // The log is emptied so that only calls caused by the quota failure remain in it.
        recorder.calls.clear()
        presenter.getNextChannel(true)
        recorder.await("showQuotaErrorMessage")

        // The user of a session that is gone cannot be loaded.
        koin.get<SessionDataRepository>().reset()
        presenter.getCurrentUser()
        recorder.await("showLoadChannelErrorMessage")
    }

    @Test
    fun confirmationAsksForPermissionWhenYoutubeNeedsConsentAndReportsAFailedConfirmation() {
        val recorder = RecordingView()
        // Wrapping a UserRecoverableAuthException in UserRecoverableAuthIOException is how the
        // Google API client signals that the account must grant consent; the presenter must turn
        // it into requestAuthPermission.
        val consent = UserRecoverableAuthIOException(UserRecoverableAuthException("consent", Intent()))
        var subscribed: Single<Boolean> = Single.error(consent)
        // isSubscribed answers from the var subscribed, and every other repository call returns a
        // Completable that fails with an IOException.
        val repository = channels { name ->
            when (name) {
                "isSubscribed" -> subscribed
                else -> io.reactivex.Completable.error(IOException("confirmation failed"))
            }
        }
        val presenter = ConfirmationPresenter(CheckSubscribed(Schedulers.io(), AndroidSchedulers.mainThread(), repository))
        presenter.attachView(recorder.of<ConfirmationView>())
        presenter.checkSubscribed(credential, channel(1))
        recorder.await("requestAuthPermission")
        // The progress indicator must end switched off after the consent failure, so the last
        // showConfirmProgress entry has to carry false.
        assertEquals("showConfirmProgress(false)", recorder.calls.last { it.startsWith("showConfirmProgress") })

        // With the subscription check now succeeding, the repository call that follows it fails,
        // so the presenter shows the confirmation error and never records confirmSubscription.
        subscribed = Single.just(true)
        presenter.checkSubscribed(credential, channel(1))
        recorder.await("showConfirmErrorMessage")
        assertFalse(recorder.calls.contains("confirmSubscription"))
    }
}
