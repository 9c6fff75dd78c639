/*
 * Backs app-level operations. Remote app info is guarded by a connectivity check, topic
 * subscription goes to Firebase, and preference-backed rules pace ads. Splash ads and rewarded
 * videos both use an 8-hour window measured from timestamps stored in preferences. A
 * subscribed-channel counter decides when a rewarded video is requested, and
 * updateRewardVideoWatched restarts that cycle by storing the time and zeroing the counter.
 */
package hi.com.channelpromoter.data.repository

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.store.local.PreferencesHelper
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.api.service.AppService
import hi.com.channelpromoter.data.store.remote.firebase.FirebaseAppStore
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.dto.AppInfo
import hi.com.channelpromoter.domain.repository.AppRepository
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date

class AppDataRepository(
    private val connectionStatus: ConnectionStatus,
    private val serviceGenerator: ServiceGenerator,
    private val firebaseAppStore: FirebaseAppStore,
    private val preferencesHelper: PreferencesHelper
) : DataRepository(), AppRepository {

    /**
     * When offline, the inherited no-internet error is returned without any request; otherwise the
     * response fields are mapped into AppInfo.
     */
    override fun getAppInfo(languageId: Int): Single<AppInfo> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else serviceGenerator.getService(AppService::class.java)
            .getAppInfo(languageId, Constants.APP_ID)
            .map {
                // Any exception thrown while reading these fields becomes an error of the returned
                // Single through map.
                val latestVersion = it["LatestVersion"].asInt
                val underMaintenance = it["UnderMaintenance"].asBoolean
                val maintenanceMessage = it["MaintenanceMessage"].asString
                AppInfo(latestVersion, underMaintenance, maintenanceMessage)
            }
    }

    override fun subscribeToTopic(topic: String): Completable {
        return firebaseAppStore.subscribeToTopic(topic)
    }

    override fun getBooleanPreference(prefKey: String): Single<Boolean> {
        // The preference is read when this method is called, not when the Single is subscribed.
        return Single.just(preferencesHelper.getBoolean(prefKey))
    }

    override fun putBooleanPreference(prefKey: String, value: Boolean): Completable {
        return Completable.create {
            try {
                preferencesHelper.putBoolean(prefKey, value)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    override fun checkSplashAd(): Single<Boolean> {
        return Single.create {
            // A stored value of zero or less counts as never shown, so the first check records now
            // and allows the ad.
            val lastSplashAdWatchedDateMillis = preferencesHelper.getLong("PREF_KEY_SPLASH_AD")
            //no ad watched
            if (lastSplashAdWatchedDateMillis <= 0) {
                preferencesHelper.putLong(
                    "PREF_KEY_SPLASH_AD",
                    Date().time
                )
                it.onSuccess(true)
                return@create
            }

            //ad watched 8 or more hours ago
            val diff = Date().time - lastSplashAdWatchedDateMillis
            // Integer division truncates: 7h59m gives 7, so the ad stays blocked until 8 full
            // hours pass. Checking and allowing also resets the timestamp to now.
            val diffInHours = diff / (60 * 60 * 1000)
            if (diffInHours >= 8) {
                preferencesHelper.putLong(
                    "PREF_KEY_SPLASH_AD",
                    Date().time
                )
                it.onSuccess(true)
                return@create
            }

            it.onSuccess(false)
        }
    }

    override fun checkRewardVideoAction(): Single<Int> {
        return Single.create {
            // While the last rewarded video is under 8 hours old, this returns 0 and leaves the
            // counter untouched.
            val lastRewardedVideoWatchedDateMillis = preferencesHelper.getLong("PREF_KEY_REWARDED_VIDEO_WATCHED_DATE")
            //rewarded video watched less than 8 hours ago
            if (lastRewardedVideoWatchedDateMillis > 0) {
                val diff = Date().time - lastRewardedVideoWatchedDateMillis
                val diffInHours = diff / (60 * 60 * 1000)
                if (diffInHours < 8) {
                    it.onSuccess(0)
                    return@create
                }
            }

            // Each call past the window bumps the counter: a stored 9 is written as 10 and returns
            // 0, and the next call sees 10 and returns SUBSCRIBE_WATCH_VIDEO without incrementing.
            val subscribedCount = preferencesHelper.getInt("PREF_KEY_SUBSCRIBED_CHANNELS_COUNT")
            if (subscribedCount >= 10) {
                it.onSuccess(Constants.SUBSCRIBE_WATCH_VIDEO)
                return@create
            }

            preferencesHelper.putInt("PREF_KEY_SUBSCRIBED_CHANNELS_COUNT", subscribedCount + 1)
            it.onSuccess(0)

        }
    }

    override fun updateRewardVideoWatched(): Completable {
        return Completable.create {
            preferencesHelper.putLong(
                "PREF_KEY_REWARDED_VIDEO_WATCHED_DATE",
                Date().time
            )
            // After this, checks return 0 for 8 hours, then ten calls return 0 before the eleventh
            // asks for a video.
            preferencesHelper.putInt("PREF_KEY_SUBSCRIBED_CHANNELS_COUNT", 0)
            it.onComplete()
        }
    }
}
