/*
 * Declares the Retrofit calls for channels: lookups by user, id or external id, creation and
 * update, recording subscriptions and skips, a discovery list and a paged ranking. Request bodies
 * and replies stay raw Gson JSON, so callers do their own mapping. update and skip return
 * Completable, which reports only completion or an error.
 */
package hi.com.channelpromoter.data.store.remote.api.service

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ChannelService {

    @GET("channel/user/{userId}")
    fun getByUser(@Path("userId") userId: Long, @Query("languageId") languageId: Int): Single<JsonArray>

    /**
     * Takes no parameters, and the reply is converted into a list of strings rather than raw JSON.
     */
    @GET("channel/last/subscribed")
    fun getLastSubscribedChannels(): Single<MutableList<String>>

    /**
     * Here languageId is a path segment, whereas getByUser sends it as a query parameter.
     */
    @GET("channel/external/{externalChannelId}/{languageId}")
    fun getByExternalId(@Path("externalChannelId") externalChannelId: String, @Path("languageId") languageId: Int): Single<JsonObject>

    @GET("channel/{channelId}/{languageId}")
    fun getById(@Path("channelId") channelId: Long, @Path("languageId") languageId: Int): Single<JsonObject>

    @POST("channel")
    fun create(@Body channel: JsonObject): Single<JsonObject>

    @PUT("channel/{channelId}")
    fun update(@Path("channelId") channelId: Long, @Body channel: JsonObject): Completable

    @POST("channel/{channelId}/subs/add")
    fun confirmSubscription(@Path("channelId") channelId: Long, @Body discover: JsonObject): Single<JsonObject>

    @POST("channel/{channelId}/skip/add")
    fun skip(@Path("channelId") channelId: Long, @Body discover: JsonObject): Completable

    @GET("channel/discover/many/{userId}/{languageId}")
    fun getChannelsToDiscover(@Path("userId") userId: Long, @Path("languageId") languageId: Int): Single<JsonArray>

    /**
     * Only languageId goes in the path. The category, time window in hours and page number are
     * sent as query parameters.
     */
    @GET("channel/ranking/language/{languageId}")
    fun getRankingBySubs(@Path("languageId") languageId: Int,
                         @Query("categoryId") categoryId: Int,
                         @Query("lastHoursQty") lastHoursQty: Int,
                         @Query("page") page: Int): Single<JsonArray>
}
