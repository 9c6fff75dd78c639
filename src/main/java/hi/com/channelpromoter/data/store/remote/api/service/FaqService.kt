/*
 * A Retrofit endpoint that emits all FAQ entries for one language as a raw JSON array.
 */
package hi.com.channelpromoter.data.store.remote.api.service

import com.google.gson.JsonArray

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface FaqService {

    @GET("faq")
    fun getAll(@Query("languageId") languageId: Int): Single<JsonArray>
}
