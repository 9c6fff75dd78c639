/*
 * A Retrofit endpoint that posts a reward as a JSON body and emits the server's JSON reply once.
 */
package hi.com.channelpromoter.data.store.remote.api.service

import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface RewardService {

    @POST("reward")
    fun add(@Body reward: JsonObject): Single<JsonObject>
}
