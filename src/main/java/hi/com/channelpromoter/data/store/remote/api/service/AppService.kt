/*
 * A Retrofit endpoint that emits the app info for one language and app id once, as raw Gson JSON.
 */
package hi.com.channelpromoter.data.store.remote.api.service

import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface AppService {

    @GET("appInfo")
    fun getAppInfo(@Query("languageId") languageId: Int, @Query("appId") appId: Int): Single<JsonObject>
}
