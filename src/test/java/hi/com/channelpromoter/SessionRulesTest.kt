/*
 * Checks the rules behind the splash and session code: the timing of splash ads and reward videos
 * kept in preferences, the order in which the splash checks maintenance, updates and the session,
 * how auth ids and languages are derived, and how a session is recovered. Most tests call
 * repositories and helpers taken from Koin directly and steer them by writing preference keys. The
 * splash tests start the app through AppHost and read the screen, and one builds a SplashPresenter
 * over an AppRepository Proxy that always fails, watched through a RecordingView. setUp resets the
 * device with one Google account and no stored session.
 */
package hi.com.channelpromoter

import com.google.android.gms.ads.InterstitialAd
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.repository.SessionDataRepository
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.common.LanguageHelper
import hi.com.channelpromoter.domain.interactor.app.CheckSplashAd
import hi.com.channelpromoter.domain.interactor.user.CheckSawHint
import hi.com.channelpromoter.domain.interactor.user.CheckToken
import hi.com.channelpromoter.domain.repository.AppRepository
import hi.com.channelpromoter.domain.repository.UserRepository
import hi.com.channelpromoter.view.login.LoginActivity
import hi.com.channelpromoter.view.main.MainActivity
import hi.com.channelpromoter.view.splash.SplashActivity
import hi.com.channelpromoter.view.splash.SplashPresenter
import hi.com.channelpromoter.view.splash.SplashView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.KoinContext
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import java.lang.reflect.Proxy

/** The rules the session screens rest on. */
@RunWith(RobolectricTestRunner::class)
class SessionRulesTest {

    /**
     * One hour in milliseconds, so 8 * hour is 28,800,000.
     */
    private val hour = 60 * 60 * 1000L

    @Before
    fun setUp() {
        AppHost.resetDevice("Ana Lima" to "ana@example.com")
    }

    @Test
    fun splashAdComesAtMostOnceEveryEightHours() {
        val app = KoinContext.current.get<AppRepository>()
        // The first check on a fresh device allows the ad, and the check right after it is
        // refused, so the first one must have recorded its time.
        assertTrue(app.checkSplashAd().blockingGet())
        assertFalse(app.checkSplashAd().blockingGet())

        // A last ad one minute short of eight hours ago is still refused; exactly eight hours ago
        // it is allowed, and that check starts a new period.
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_SPLASH_AD, System.currentTimeMillis() - 8 * hour + 60000).commit()
        assertFalse(app.checkSplashAd().blockingGet())
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_SPLASH_AD, System.currentTimeMillis() - 8 * hour).commit()
        assertTrue(app.checkSplashAd().blockingGet())
        assertFalse(app.checkSplashAd().blockingGet())
    }

    @Test
    fun anAdThatFailsToLoadOrAFailedAdCheckLetsTheSplashGoOn() {
        AppHost.signInToMain()
        // With ad fill turned off and the last-ad time removed, an ad is due but cannot load, and
        // the splash must still reach MainActivity.
        InterstitialAd.fill = false
        AppHost.prefs().edit().remove(Constants.PREF_KEY_SPLASH_AD).commit()
        AppHost.start()
        AppHost.waitForActivity<MainActivity>()

        // Every AppRepository method fails with IllegalStateException, so the ad check errors and
        // the presenter must still call goToNextScreen.
        val failing = Proxy.newProxyInstance(AppRepository::class.java.classLoader, arrayOf(AppRepository::class.java)) { _, _, _ ->
            Single.error<Boolean>(IllegalStateException())
        } as AppRepository
        val koin = KoinContext.current
        val presenter = SplashPresenter(koin.get(), koin.get(), koin.get(), CheckSplashAd(Schedulers.io(), AndroidSchedulers.mainThread(), failing))
        val recorder = RecordingView()
        presenter.attachView(recorder.of<SplashView>())
        presenter.checkInterstitialAd()
        recorder.await("goToNextScreen")
    }

    @Test
    fun rewardVideoIsOfferedAfterTenSubscriptionsAndNotWithinEightHoursOfTheLast() {
        val app = KoinContext.current.get<AppRepository>()
        // Each of the first ten checks answers 0; from the eleventh on the answer is 2 and stays 2
        // until a video is marked as watched.
        repeat(10) { assertEquals(0, app.checkRewardVideoAction().blockingGet()) }
        assertEquals(2, app.checkRewardVideoAction().blockingGet())
        assertEquals(2, app.checkRewardVideoAction().blockingGet())

        app.updateRewardVideoWatched().blockingAwait()
        // Within eight hours of watching, checks answer 0 and are not counted: after twelve of
        // them the stored count is still 0.
        repeat(12) { assertEquals(0, app.checkRewardVideoAction().blockingGet()) }
        assertEquals(0, AppHost.prefs().getInt(Constants.PREF_KEY_SUBSCRIBED_CHANNELS_COUNT, -1))

        // Once the watch time is eight hours old, checks count again, so the next one answers 0
        // and raises the count to 1.
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_REWARDED_VIDEO_WATCHED_DATE, System.currentTimeMillis() - 8 * hour).commit()
        assertEquals(0, app.checkRewardVideoAction().blockingGet())
        assertEquals(1, AppHost.prefs().getInt(Constants.PREF_KEY_SUBSCRIBED_CHANNELS_COUNT, -1))
    }

    @Test
    fun splashChecksMaintenanceBeforeUpdateBeforeSession() {
        // All three properties are set at once, so the maintenance message has to win over the
        // update offer and the session check.
        AppHost.api.appInfo!!.addProperty("UnderMaintenance", true)
        AppHost.api.appInfo!!.addProperty("MaintenanceMessage", "Back at noon")
        AppHost.api.appInfo!!.addProperty("LatestVersion", 30)
        AppHost.start()
        assertTrue(AppHost.current is SplashActivity)
        assertTrue(AppHost.texts().contains("Back at noon"))

        // An empty maintenance message falls back to the app's own maintenance text.
        AppHost.api.appInfo!!.addProperty("MaintenanceMessage", "")
        AppHost.start()
        assertTrue(AppHost.texts().contains("The app is under maintenance. Please try again later."))

        AppHost.api.appInfo!!.addProperty("UnderMaintenance", false)
        AppHost.start()
        assertTrue(AppHost.current is SplashActivity)
        assertTrue(AppHost.texts().contains("Update available"))

        // With LatestVersion at 24 no update is offered, so the splash goes on to the session
        // check and, with no stored session, opens LoginActivity.
        AppHost.api.appInfo!!.addProperty("LatestVersion", 24)
        AppHost.start()
        assertTrue(AppHost.current is LoginActivity)

        // With no app info served, the splash reports that it cannot reach the service; offline,
        // it stays on the splash and shows a toast instead.
        AppHost.api.appInfo = null
        AppHost.start()
        assertTrue(AppHost.texts().contains("Unable to connect to the app service."))

        AppHost.setOnline(false)
        AppHost.start()
        assertTrue(AppHost.current is SplashActivity)
        assertEquals("No internet connection.", AppHost.latestToast())
    }

    @Test
    fun authIdsNeedBothTheUserIdAndTheUid() {
        val session = KoinContext.current.get<SessionDataRepository>()
        // authIds joins the stored id and uid with a bar, so 42 and abc give "42|abc"; it is empty
        // when the uid is empty or the id is 0.
        assertEquals("", session.authIds)
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_USER_ID, 42).putString(Constants.PREF_KEY_USER_UID, "abc").commit()
        assertEquals("42|abc", session.authIds)
        AppHost.prefs().edit().putString(Constants.PREF_KEY_USER_UID, "").commit()
        assertEquals("", session.authIds)
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_USER_ID, 0).putString(Constants.PREF_KEY_USER_UID, "abc").commit()
        assertEquals("", session.authIds)
    }

    @Test
    fun languagesFallBackToHindiAndIdsToEnglishForNoPrefix() {
        assertEquals("pt", LanguageHelper.checkAvailableLanguage("pt"))
        // Unsupported codes fall back to hi, and EN gives hi as well, so the match is
        // case-sensitive.
        assertEquals("hi", LanguageHelper.checkAvailableLanguage("fr"))
        assertEquals("hi", LanguageHelper.checkAvailableLanguage("EN"))
        // The eight prefixes map in order to ids 1 to 8; an unknown prefix gets 4, the id of hi,
        // while an empty or null prefix gets 2, the id of en.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7, 8), listOf("pt", "en", "es", "hi", "tr", "ar", "ru", "de").map { LanguageHelper.getIdByPrefix(it) })
        assertEquals(4, LanguageHelper.getIdByPrefix("fr"))
        assertEquals(2, LanguageHelper.getIdByPrefix(""))
        assertEquals(2, LanguageHelper.getIdByPrefix(null))
    }

    @Test
    fun sessionIsRecoveredOnlyFromAStoredUidOfAKnownUser() {
        val users = KoinContext.current.get<UserRepository>()
        val session = KoinContext.current.get<SessionDataRepository>()
        // With nothing stored, recovery answers false and leaves the session without a user.
        assertFalse(users.recoverSession().blockingGet())
        assertNull(session.user)

        val ana = AppHost.seedUser("Ana Lima", "ana@example.com", credits = 7)
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_USER_ID, ana.id).putString(Constants.PREF_KEY_USER_UID, ana.uid).commit()
        // A stored id and uid of a seeded user restore the session, and the user's credits of 7
        // come with it.
        assertTrue(users.recoverSession().blockingGet())
        assertEquals(7, session.user!!.credits)

        AppHost.prefs().edit().putString(Constants.PREF_KEY_USER_UID, "unknown").commit()
        // A uid the server does not know makes recovery fail with HTTP 404 instead of answering
        // false.
        val error = users.recoverSession().test().await().errors().single()
        assertEquals(404, (error as HttpException).code())
    }

    @Test
    fun useCasesNoScreenCallsResolveAndWork() {
        val koin = KoinContext.current
        val sawHint = ArrayList<Boolean>()
        // observer is a factory, so each execute gets a new DisposableSingleObserver, because an
        // RxJava disposable observer cannot be subscribed twice.
        val observer = { object : DisposableSingleObserver<Boolean>() {
            override fun onSuccess(saw: Boolean) { sawHint += saw }
            override fun onError(e: Throwable) = throw e
        } }
        // CheckSawHint must answer false before the hint key is set and true after it; waitFor
        // holds each step until the asynchronous answer arrives.
        koin.get<CheckSawHint>().execute(Constants.PREF_KEY_HINT_MENU, observer())
        AppHost.waitFor { sawHint.size == 1 }
        AppHost.prefs().edit().putBoolean(Constants.PREF_KEY_HINT_MENU, true).commit()
        koin.get<CheckSawHint>().execute(Constants.PREF_KEY_HINT_MENU, observer())
        AppHost.waitFor { sawHint.size == 2 }
        assertEquals(listOf(false, true), sawHint)

        val ana = AppHost.seedUser("Ana Lima", "ana@example.com")
        // A device token is stored along with the session; CheckToken must send it, so the seeded
        // user ends up holding "kept-token".
        AppHost.prefs().edit().putLong(Constants.PREF_KEY_USER_ID, ana.id).putString(Constants.PREF_KEY_USER_UID, ana.uid)
                .putString(Constants.PREF_KEY_DEVICE_TOKEN, "kept-token").commit()
        assertTrue(koin.get<UserRepository>().recoverSession().blockingGet())
        var sent = false
        koin.get<CheckToken>().execute(object : DisposableCompletableObserver() {
            override fun onComplete() { sent = true }
            override fun onError(e: Throwable) = throw e
        })
        AppHost.waitFor { sent }
        assertEquals("kept-token", ana.deviceToken)
    }

    @Test
    fun recoveringAStoredSessionOfflineFailsWithNoInternet() {
        AppHost.setOnline(false)
        AppHost.prefs().edit().putString(Constants.PREF_KEY_USER_UID, "abc").commit()

        // The errors are read from test() without awaiting, so recovery offline has to fail with
        // NoInternetException synchronously, before any request is made.
        assertTrue(KoinContext.current.get<UserRepository>().recoverSession().test().errors().single() is NoInternetException)
    }
}
