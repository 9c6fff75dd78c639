/*
 * Declares the Retrofit calls for users: registration, lookup by uid, updates to last access and
 * device token, reading and saving interests, saving unsubscriptions and paging a channel's
 * subscribers. Requests and replies are raw Gson JSON. The Completable calls report only success
 * or failure.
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

interface UserService {

    @POST("user")
    fun register(@Body user: JsonObject): Single<JsonObject>

    @PUT("user/{userId}/lastAccess")
    fun updateLastAccess(@Path("userId") userId: Long, @Body lastAccess: JsonObject): Single<JsonObject>

    @PUT("user/{userId}/deviceToken")
    fun updateDeviceToken(@Path("userId") userId: Long, @Body deviceToken: JsonObject): Completable

    /**
     * Looks up by the string uid, while the other per-user calls take the numeric userId.
     */
    @GET("user/{uId}")
    fun getByUid(@Path("uId") uId: String): Single<JsonObject>

    @GET("user/{userId}/interests")
    fun getInterests(@Path("userId") userId: Long): Single<JsonArray>

    @PUT("user/{userId}/interests/save")
    fun saveInterests(@Path("userId") userId: Long, @Body interests: JsonArray): Completable

    /**
     * Has no path parameter, so everything sent travels in the JSON body.
     */
    @PUT("user/unsubscriptions/save")
    fun updateUnsubscriptions(@Body unsubscriptions: JsonObject): Completable

    @GET("user/subscribers/channel/{channelId}")
    fun getSubscribersFromChannel(@Path("channelId") channelId: Long, @Query("page") page: Int): Single<JsonArray>
}
