/*
 * Serves channel data by sending each request either to a remote channel API or to a YouTube
 * channel store. Every overridden method first checks connectionStatus.isOffline and, when
 * offline, returns a NoInternetException-style error without touching either backend. The session
 * repository supplies the logged-in user's id, email and auth ids. Remote JSON is turned into
 * Channel objects by parseFromJson or by inline field reads. Calls that reach YouTube run
 * setAccountName first, so the Google credential targets the session user's account.
 */
package hi.com.channelpromoter.data.repository

import android.accounts.Account

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.gson.JsonObject

import hi.com.channelpromoter.data.common.ConnectionStatus
import hi.com.channelpromoter.data.exception.NoInternetException
import hi.com.channelpromoter.data.store.local.PreferencesHelper
import hi.com.channelpromoter.data.store.remote.api.ServiceGenerator
import hi.com.channelpromoter.data.store.remote.api.service.ChannelService
import hi.com.channelpromoter.data.store.remote.api.service.UserService
import hi.com.channelpromoter.data.store.remote.youtube.YoutubeChannelStore
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.common.eventbus.UserCreditsChanged
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.domain.repository.ChannelRepository

import io.reactivex.Completable
import io.reactivex.Single

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Holds no mutable state of its own; the session, the preferences store and the YouTube store
 * carry all state across calls.
 */
class ChannelDataRepository(
        private val connectionStatus: ConnectionStatus,
        private val serviceGenerator: ServiceGenerator,
        private val sessionDataRepository: SessionDataRepository,
        private val youtubeChannelStore: YoutubeChannelStore,
        private val preferencesHelper: PreferencesHelper) : DataRepository(), ChannelRepository {

    /**
     * Resolved from serviceGenerator on every access with the session's current authIds, rather
     * than stored once, so a change of session between calls is picked up.
     */
    private val service: ChannelService
        get() = serviceGenerator.getService(ChannelService::class.java, sessionDataRepository.authIds)

    override fun getMyYoutubeChannel(socialCredential: SocialCredential<Any>): Single<YoutubeChannel> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else {
            // Must run before the store call so the credential already carries the session user's
            // account when the store uses it.
            setAccountName(socialCredential)
            youtubeChannelStore.getMyChannel(socialCredential)
        }
    }

    override fun getYoutubeChannel(channelUrl: String): Single<YoutubeChannel> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else youtubeChannelStore.getChannelInfo(channelUrl)
    }

    /**
     * A userId of 0 means "the current session user": getByUser(0, 2) with session user 42
     * requests user 42, and with no session user it returns the not-logged-in error instead.
     */
    override fun getByUser(userId: Long, languageId: Int): Single<List<Channel>> {
        if (connectionStatus.isOffline)
            return getNoInternetError()

        var userIdOrDefault = userId

        if (userIdOrDefault == 0.toLong()) {
            userIdOrDefault = if (sessionDataRepository.user != null) sessionDataRepository.user!!.userId else return getNoUserLoggedInError()
        }

        // Each array element is parsed with parseFromJson; an element lacking a required field
        // throws inside map, which fails the whole Single rather than dropping that channel.
        return service.getByUser(userIdOrDefault, languageId).map { jsonArray ->
            val channels = ArrayList<Channel>()
            for (element in jsonArray) {
                val channel = parseFromJson(element.asJsonObject)
                channels.add(channel)
            }
            channels
        }
    }

    override fun getById(channelId: Long, languageId: Int): Single<Channel> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else service.getById(channelId, languageId).map { jsonChannel ->

            parseFromJson(jsonChannel)
        }
    }

    override fun getByExternalId(externalChannelId: String, languageId: Int): Single<Channel> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else service.getByExternalId(externalChannelId, languageId).map { jsonChannel ->

            parseFromJson(jsonChannel)
        }
    }

    /**
     * The not-logged-in check is nested in the online branch, so offline wins when both apply.
     */
    override fun getChannelsToDiscover(languageId: Int): Single<List<Channel>> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else {
            if (sessionDataRepository.user == null) {
                return getNoUserLoggedInError()
            }

            return service.getChannelsToDiscover(sessionDataRepository.user!!.userId, Constants.LANGUAGE_ID).map { jsonList ->
                val list = ArrayList<Channel>()
                // Reads only id, externalId, title, image and category, so every other Channel
                // field keeps its default; the cast throws if an element is not a JSON object.
                for (jsonElement in jsonList) {
                    val channel = Channel()
                    val jsonChannel = jsonElement as JsonObject
                    channel.id = jsonChannel.get("ChannelId").asLong
                    channel.externalId = jsonChannel.get("ExternalId").asString
                    channel.title = jsonChannel.get("Title").asString
                    channel.imageUrl = jsonChannel.get("ImageUrl").asString
                    val jsonCategory = jsonChannel.get("Category").asJsonObject
                    val categoryId = jsonCategory.get("CategoryId").asInt
                    val categoryName = jsonCategory.get("Name").asString
                    channel.category = Category(categoryId, categoryName)
                    list.add(channel)
                }
                list
            }
        }
    }

    /**
     * Builds the creation body from the given channel, with the category id falling back to 1 when
     * the channel has none.
     */
    override fun create(channel: Channel): Single<Channel> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else {
            // Null when nobody is logged in; Gson writes a null Number as JSON null in the body.
            val userId = if (sessionDataRepository.user != null) sessionDataRepository.user!!.userId else null
            val json = JsonObject()
            json.addProperty("languageId", channel.languageId)
            val categoryId = if (channel.category != null) channel.category!!.categoryId else 1
            json.addProperty("categoryId", categoryId)
            json.addProperty("userId", userId)
            json.addProperty("externalId", channel.externalId)
            json.addProperty("title", channel.title)
            json.addProperty("imageUrl", channel.imageUrl)
            json.addProperty("subsValue", channel.subsValue)

            // The server's ChannelId and the session userId are written onto the same Channel
            // instance that was passed in, and that mutated instance is emitted.
            service.create(json).map { jsonObject ->
                channel.id = jsonObject.get("ChannelId").asLong
                channel.userId = userId!!
                channel
            }
        }
    }

    /**
     * Sends only language, category, status, title and subsValue; a missing category is sent as
     * JSON null, and externalId and imageUrl are not part of the update.
     */
    override fun update(channel: Channel): Completable {
        return if (connectionStatus.isOffline)
            Completable.error(NoInternetException())
        else {
            val json = JsonObject()
            json.addProperty("languageId", channel.languageId)
            json.addProperty("categoryId", if (channel.category != null) channel.category!!.categoryId else null)
            json.addProperty("statusId", channel.statusId)
            json.addProperty("title", channel.title)
            json.addProperty("subsValue", channel.subsValue)

            service.update(channel.id, json)
        }
    }

    override fun confirmSubscription(channelId: Long): Completable {
        return if (connectionStatus.isOffline)
            Completable.error(NoInternetException())
        else {
            val json = JsonObject()
            json.addProperty("userId", sessionDataRepository.user?.userId)
            json.addProperty("appId", Constants.APP_ID)

            // The response carries the user's new credit balance.
            service.confirmSubscription(channelId, json)
                    .flatMapCompletable{ jsonObject ->
                        val credits = jsonObject.get("Credits").asInt
                        // The session copy is updated before the event is posted, so subscribers
                        // that read the session see the new balance.
                        sessionDataRepository.user?.credits = credits

                        EventBus.getDefault().post(UserCreditsChanged(credits))
                        Timber.i("Subscribed on API")
                        Completable.complete()
                    }
        }
    }

    /**
     * Sends the session user's id, or JSON null if no one is logged in, with the skip request.
     */
    override fun skip(channelId: Long): Completable {
        return if (connectionStatus.isOffline)
            Completable.error(NoInternetException())
        else {
            val json = JsonObject()
            json.addProperty("userId", sessionDataRepository.user?.userId)

            service.skip(channelId, json)
        }
    }

    /**
     * Each element of the page is parsed with parseFromJson, so any missing required field fails
     * the whole Single.
     */
    override fun getRankingBySubs(languageId: Int, categoryId: Int, lastHoursQty: Int, page: Int): Single<List<Channel>> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else
            service.getRankingBySubs(languageId, categoryId, lastHoursQty, page).map { jsonArray ->
                val channels = ArrayList<Channel>()
                for (element in jsonArray) {
                    val channel = parseFromJson(element.asJsonObject)
                    channels.add(channel)

                }
                channels
            }
    }

    /**
     * Runs at most once per delayCheck hours, using a timestamp kept in preferences under
     * PREF_KEY_CHECK_UNSUBSCRIPTIONS.
     */
    override fun checkSubscribedLastChannels(socialCredential: SocialCredential<Any>): Completable {
        return if (connectionStatus.isOffline)
            Completable.error(NoInternetException())
        else {
            // Threshold in whole hours for the throttle below.
            val delayCheck = 1
            // A value of 0 or below skips the throttle and lets the check run.
            val lastCheck = preferencesHelper.getLong("PREF_KEY_CHECK_UNSUBSCRIPTIONS")

            // Skip the check if it already ran within the last hour
            if (lastCheck > 0) {
                val calLastCheck = Calendar.getInstance()
                calLastCheck.timeInMillis = lastCheck

                val now = Calendar.getInstance().time.time
                val last = calLastCheck.time.time
                val diff = now - last

                // TimeUnit.convert truncates, so 30 minutes (1,800,000 ms) gives 0 hours, which is
                // below 1, and the call completes with no work. 90 minutes gives 1 hour, which is
                // not below 1, so the check proceeds.
                if (TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS) < delayCheck) {
                    return Completable.complete()
                }
            }

            setAccountName(socialCredential)
            // Fetches the external ids of recently subscribed channels, asks the YouTube store how
            // many are no longer subscribed, then posts that count to the user service.
            service.getLastSubscribedChannels().flatMap { externalIds ->
                youtubeChannelStore.checkNumUnsubscriptions(socialCredential, externalIds)
            }.flatMapCompletable { unsubscriptions ->
                val json = JsonObject()
                json.addProperty("numUnsubscriptions", unsubscriptions)

                serviceGenerator.getService(UserService::class.java, sessionDataRepository.authIds)
                        .updateUnsubscriptions(json)
            }.andThen(Completable.fromAction {
                Timber.i("Unsubscriptions updated")
                preferencesHelper.putLong("PREF_KEY_CHECK_UNSUBSCRIPTIONS", Calendar.getInstance().timeInMillis)
            })
        }
    }

    /**
     * Asks the YouTube store whether the credential's account subscribes to the channel with the
     * given id.
     */
    override fun isSubscribed(socialCredential: SocialCredential<Any>, channelId: String): Single<Boolean> {
        return if (connectionStatus.isOffline)
            getNoInternetError()
        else {
            setAccountName(socialCredential)
            youtubeChannelStore.isSubscribed(socialCredential, channelId)
        }
    }

    /**
     * Casts authCredential to GoogleAccountCredential, which throws if it holds another type. With
     * no session user the credential keeps whichever account it already had.
     */
    private fun setAccountName(socialCredential: SocialCredential<Any>) {
        val credential = socialCredential.authCredential as GoogleAccountCredential
        if (sessionDataRepository.user != null) {
            // The account type "com.google" with the session email selects the Google account the
            // credential uses.
            credential.selectedAccount = Account(sessionDataRepository.user?.email, "com.google")
        }
        socialCredential.authCredential = credential
    }

    /**
     * Every key read here except IsSubscribed is required: Gson's get returns null for a missing
     * key, and the following asLong/asInt/asString call then throws.
     */
    private fun parseFromJson(json: JsonObject): Channel {
        val channel = Channel()

        channel.id = json.get("ChannelId").asLong
        channel.languageId = json.get("LanguageId").asInt
        channel.statusId = json.get("Status").asInt
        channel.externalId = json.get("ExternalId").asString
        channel.title = json.get("Title").asString
        channel.imageUrl = json.get("ImageUrl").asString
        channel.subsValue = json.get("SubsValue").asShort
        channel.numSubs = json.get("NumSubs").asInt
        channel.numViews = json.get("NumViews").asInt
        // Inverted on purpose: Editable true gives notEditable false, and Editable false gives
        // notEditable true.
        channel.notEditable = json.get("Editable").asBoolean == false
        val jsonCategory = json.get("Category").asJsonObject
        val categoryId = jsonCategory.get("CategoryId").asInt
        val categoryName = jsonCategory.get("Name").asString
        channel.category = Category(categoryId, categoryName)

        // IsSubscribed is optional in the response; when it is absent, subscribed keeps the
        // Channel default.
        if (json.has("IsSubscribed")) {
            channel.subscribed = json.get("IsSubscribed").asBoolean
        }

        return channel
    }
}
