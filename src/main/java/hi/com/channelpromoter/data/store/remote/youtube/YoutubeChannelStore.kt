/*
 * Wraps YouTube Data API calls and one plain page fetch as RxJava Single and Completable sources
 * whose blocking work runs only when subscribed. Each API method builds a new YouTube client from
 * the credential's authCredential, cast to HttpRequestInitializer and pointed at rootUrl, runs one
 * request and emits its result. Failures in these methods pass through checkExceptionType, so a
 * 403 reaches subscribers as QuotaExceededException. getChannelInfo skips the API and scrapes tags
 * from the channel page with getContent. rootUrl is the only state, fixed when the store is
 * constructed.
 */
package hi.com.channelpromoter.data.store.remote.youtube

import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Channel

import hi.com.channelpromoter.data.exception.QuotaExceededException
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.OkHttpClient
import okhttp3.Request

import timber.log.Timber

class YoutubeChannelStore {

    /**
     * Where the YouTube Data API is served: the system property ROOT_URL_PROPERTY, else Google's.
     */
    private val rootUrl = System.getProperty(ROOT_URL_PROPERTY, YouTube.DEFAULT_ROOT_URL)

    /**
     * Only a GoogleJsonResponseException with status 403 becomes a new QuotaExceededException. Any
     * other exception, including other status codes, is returned unchanged.
     */
    private fun checkExceptionType(e: Exception): Exception {
        return (e as? GoogleJsonResponseException)
                ?.takeIf { it.statusCode.equals(403) }
                ?.let { QuotaExceededException() } ?: e
    }

    fun getMyChannel(socialCredential: SocialCredential<*>): Single<YoutubeChannel> {
        return Single.create { e ->
            try {
                val transport = AndroidHttp.newCompatibleTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()

                val youtube = YouTube.Builder(transport, jsonFactory, socialCredential.authCredential as HttpRequestInitializer)
                        .setRootUrl(rootUrl).build()

                // Requesting the snippet and status parts fills the title, description, thumbnails
                // and privacyStatus read below. setMine(true) selects the authenticated user's own
                // channel.
                val request = youtube.channels().list("snippet,status").setMine(true)
                val response = request.execute()

                val channels: List<Channel>? = response.items
                val channel = YoutubeChannel()
                // A null or empty item list leaves the YoutubeChannel blank, and it is still
                // emitted as a success. Inside apply, bare names such as id read from the first
                // Channel.
                channels?.takeIf { it.isNotEmpty() }
                    ?.first()
                    ?.apply {
                        channel.id = id
                        channel.title = snippet.title
                        channel.description = snippet.description
                        // These Java getters return platform types, so a missing snippet, status
                        // or medium thumbnail throws NullPointerException, and the catch turns it
                        // into onError.
                        channel.imageUrl = snippet.thumbnails.medium.url
                        channel.status = status.privacyStatus
                    }

                e.onSuccess(channel)
            } catch (ex: Exception) {
                e.onError(checkExceptionType(ex))
            }
        }
    }

    /**
     * channelId takes precedence over userName. If both are empty, no request is made, response is
     * null, and a blank channel is emitted.
     */
    fun getChannel(socialCredential: SocialCredential<*>?, channelId: String, userName: String = ""): Single<YoutubeChannel> {
        return Single.create { e ->
            try {
                val transport = AndroidHttp.newCompatibleTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()

                // A null credential makes this cast to a non-null type throw, and the catch below
                // routes that to onError.
                val youtube = YouTube.Builder(transport, jsonFactory, socialCredential?.authCredential as HttpRequestInitializer)
                        .setRootUrl(rootUrl).build()

                val request: YouTube.Channels.List? =
                    when {
                        channelId.isNotEmpty() -> youtube.channels().list("snippet,status").setId(channelId)
                        userName.isNotEmpty() -> youtube.channels().list("snippet,status").setForUsername(userName)
                        else -> null
                    }
                val response = request?.execute()

                // The result label lets the inner apply, whose receiver is the Channel, write to
                // the outer YoutubeChannel through this@result while bare names read from the
                // Channel.
                val channel = YoutubeChannel().apply result@{
                    response?.items?.takeIf { it.isNotEmpty() }
                        ?.first()
                        ?.apply {
                            this@result.id = id
                            this@result.title = snippet.title
                            this@result.description = snippet.description
                            this@result.imageUrl = snippet.thumbnails.medium.url
                            this@result.status = status.privacyStatus
                        }
                }
                e.onSuccess(channel)
            } catch (ex: Exception) {
                e.onError(checkExceptionType(ex))
            }
        }
    }

    /**
     * Unlike the API methods, this never emits an error. A failed request, a non-2xx status or a
     * parse failure all end in onSuccess with whatever channel fields were set.
     */
    fun getChannelInfo(channelUrl: String): Single<YoutubeChannel> {
        return Single.create { e ->
            val channel = YoutubeChannel()
            try {
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(channelUrl)
                    .build()

                val result = client.newCall(request).execute()
                // On a non-2xx status the response is closed and the blank channel is emitted.
                if (result.isSuccessful) {
                    val content = result.body()!!.string()

                    channel.apply {
                        // getContent throws if a tag is missing. Fields assigned before the throw
                        // stay set, so the catch can emit a partly filled channel.
                        title = getContent(content, "<meta name=\"title\" content=\"")
                        description = getContent(content, "<meta name=\"description\" content=\"")
                        id = getContent(content, "<meta itemprop=\"channelId\" content=\"")
                        imageUrl = getContent(content, "<link rel=\"image_src\" href=\"")
                        // status is always set to "public" here, whatever the page contains.
                        status = "public"
                    }
                    Timber.i("channel title: ${channel.title}")
                    e.onSuccess(channel)
                } else {
                    result.close()
                    e.onSuccess(channel)
                }
            } catch (ex: Exception) {
                e.onSuccess(channel)
            }
        }
    }

    // Returns the text between startSearch and the next "\">" in the page
    fun getContent(content: String, startSearch: String): String {
        // Example: with startSearch `<meta name="title" content="` and content `<meta name="title"
        // content="Cats">`, the match is taken just after the prefix and the method returns
        // "Cats". The value is not HTML-unescaped. startSearch must occur with a `">` after it.
        // Otherwise startIndex is -1, the search for `">` starts from the beginning, and substring
        // either throws or returns text from the wrong place.
        val startIndex = content.indexOf(startSearch)
        val endIndex = content.indexOf("\">", startIndex)

        return content.substring(startIndex + startSearch.length, endIndex)
    }

    fun isSubscribed(socialCredential: SocialCredential<Any?>, channelId: String): Single<Boolean> {
        return Single.create { e ->
            try {
                val transport = AndroidHttp.newCompatibleTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()

                val youtube = YouTube.Builder(transport, jsonFactory, socialCredential.authCredential as HttpRequestInitializer)
                        .setRootUrl(rootUrl).build()

                // Lists the user's subscriptions filtered to channelId, and only the "id" part is
                // fetched. One result is enough because only pageInfo.totalResults is read, and
                // any count above 0 means subscribed.
                val request = youtube.subscriptions().list("id")
                val response = request.setMine(true)
                        .setMaxResults(1)
                        .setForChannelId(channelId)
                        .execute()

                // A null response yields false.
                e.onSuccess(response?.let { it.pageInfo.totalResults.toInt() > 0 } ?: false)
            } catch (ex: Exception) {
                e.onError(checkExceptionType(ex))
            }
        }
    }

    fun checkNumUnsubscriptions(socialCredential: SocialCredential<*>, channelsIds: List<String>): Single<Int> {
        return Single.create { e ->
            try {
                val transport = AndroidHttp.newCompatibleTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()

                val youtube = YouTube.Builder(transport, jsonFactory, socialCredential.authCredential as HttpRequestInitializer)
                        .setRootUrl(rootUrl).build()

                // Joins the ids with commas, so ["a","b","c"] becomes "a,b,c". This lets one
                // request count the user's subscriptions among all of them.
                val unsubscribedIds = StringBuilder()
                channelsIds.forEach { channelId ->
                    if (unsubscribedIds.isNotEmpty())
                        unsubscribedIds.append(",")

                    unsubscribedIds.append(channelId)
                }

                val request = youtube.subscriptions().list("id")
                // Unsubscribed count is the number of ids minus the subscriptions found. Example:
                // 3 ids with 2 subscriptions found gives 3 - 2 = 1. A null response gives 0.
                val numUnsubscribed = request.setMine(true)
                        .setMaxResults(1)
                        .setForChannelId(unsubscribedIds.toString())
                        .execute()
                        ?.let { channelsIds.size - it.pageInfo.totalResults.toInt() } ?: 0

                // A negative difference is clamped to 0, so the emitted value is never below zero.
                e.onSuccess(numUnsubscribed.takeIf { it > 0 } ?: 0)
            } catch (ex: Exception) {
                e.onError(checkExceptionType(ex))
            }
        }
    }

    fun getLastVideoIdByChannel(socialCredential: SocialCredential<Any?>, channelId: String): Single<String> {
        return Single.create { e ->
            try {
                val transport = AndroidHttp.newCompatibleTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()

                val youtube = YouTube.Builder(transport, jsonFactory, socialCredential.authCredential as HttpRequestInitializer)
                    .setRootUrl(rootUrl).build()

                // Takes the newest video, the top search result by date. No items gives "", and a
                // null videoId throws and ends in onError.
                val lastVideoId = youtube.search()
                    .list("id")
                    .setChannelId(channelId)
                    .setMaxResults(1)
                    .setOrder("date")
                    .setType("video")
                    .execute()
                    ?.items
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { it[0].id.videoId!! }
                    ?: ""

                e.onSuccess(lastVideoId)
            } catch (ex: Exception) {
                e.onError(checkExceptionType(ex))
            }
        }
    }

    fun rateVideo(socialCredential: SocialCredential<Any?>, videoId: String): Completable {
        // Gives the video a "like" rating. Any exception, a 403 included, is only logged, and the
        // Completable still completes, so subscribers never see a failure from this method.
        return Completable.create { e ->
            try {
                val transport = AndroidHttp.newCompatibleTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()

                val youtube = YouTube.Builder(transport, jsonFactory, socialCredential.authCredential as HttpRequestInitializer)
                        .setRootUrl(rootUrl).build()
                youtube.videos().rate(videoId, "like").execute()


                Timber.i("Video liked!")

                e.onComplete()
            } catch (ex: Exception) {
                Timber.e(ex, ex.message)

                e.onComplete()
            }
        }
    }

    companion object {
        /**
         * System property key that rootUrl reads. It must be set before a store is constructed to
         * redirect that store's API requests.
         */
        const val ROOT_URL_PROPERTY = "channelpromoter.youtube.api.url"
    }
}
