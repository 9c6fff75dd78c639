/*
 * Declares app-level data operations as RxJava types: reads such as app info, boolean preferences
 * and reward-video or splash-ad checks emit a Single, while writes finish as Completable.
 */
package hi.com.channelpromoter.domain.repository

import hi.com.channelpromoter.domain.dto.AppInfo
import io.reactivex.Completable
import io.reactivex.Single

interface AppRepository {

    fun getAppInfo(languageId: Int): Single<AppInfo>
    fun getBooleanPreference(prefKey: String): Single<Boolean>
    fun putBooleanPreference(prefKey: String, value: Boolean): Completable
    fun subscribeToTopic(topic: String): Completable
    fun updateRewardVideoWatched(): Completable
    fun checkRewardVideoAction(): Single<Int>
    fun checkSplashAd(): Single<Boolean>
}
