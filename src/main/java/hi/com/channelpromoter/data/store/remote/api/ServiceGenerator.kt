/*
 * Creates Retrofit service proxies against one base address, read from a system property when the
 * generator is built. Gson converts the bodies, and RxJava2 adapters return the calls as Singles
 * and Completables.
 */
package hi.com.channelpromoter.data.store.remote.api

import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the app's API. The API's address is the system property
 * [API_URL_PROPERTY].
 */
class ServiceGenerator {

    /**
     * Built at construction, so a missing property throws IllegalStateException as soon as the
     * generator is created, not on the first request.
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty(API_URL_PROPERTY)
                    ?: throw IllegalStateException("Set the system property $API_URL_PROPERTY to the API's address"))
            .addConverterFactory(GsonConverterFactory.create())
            // Requests run on the io pool even when a chain is subscribed on the main thread.
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()

    /**
     * Adds no AuthIds header; for calls made before a session exists.
     */
    fun <T> getService(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    /**
     * Every request of this service carries the session's "userId|uid" in the AuthIds header.
     */
    fun <T> getService(serviceClass: Class<T>, authIds: String): T {
        // Builds a new client and Retrofit copy on every call; header() replaces any AuthIds value
        // already on the request.
        val client = OkHttpClient.Builder()
                .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("AuthIds", authIds).build()) }
                .build()
        return retrofit.newBuilder().client(client).build().create(serviceClass)
    }

    companion object {
        const val API_URL_PROPERTY = "channelpromoter.api.url"
    }
}
