/*
 * Stand-in for the app's REST API (the Retrofit services in data/store/remote/api/service), which
 * can't be had here: a small in-memory server on localhost. App info, categories, rules and FAQ come
 * from api-data.json; users, channels, subscriptions, skips and credits live in memory. The AuthIds
 * header ("userId|uid") tells who calls where a path has no user id.
 */
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class ApiServer(data: JsonObject = JsonParser().parse(ApiServer::class.java.getResourceAsStream("/standin/api-data.json")!!.reader()).asJsonObject) :
        StandInServer() {

    class User(val id: Long, val uid: String, val name: String?, val email: String?, val photoUrl: String?, var credits: Int) {
        var inactive = false
        val interests = LinkedHashSet<Int>()
        var deviceToken: String? = null
        var lastAccess: Long = 0
        var numUnsubscriptions = 0
    }

    class Channel(val id: Long, val userId: Long, val externalId: String) {
        var languageId = 0
        var categoryId = 0
        var status = STATUS_ACTIVE
        var title = ""
        var imageUrl = ""
        var subsValue = 1
        var numSubs = 0
        var numViews = 0
    }

    class Subscription(val userId: Long, val channelId: Long)

    /** Null makes app info fail, as a broken API would. */
    var appInfo: JsonObject? = data["appInfo"].asJsonObject
    private val initialCredits = data["initialCredits"].asInt
    private val languages = data["languages"].asJsonObject

    val users = ArrayList<User>()
    val channels = ArrayList<Channel>()
    val subscriptions = ArrayList<Subscription>()
    private val skips = HashSet<Pair<Long, Long>>()

    init {
        route("GET", "/appInfo") { appInfo?.let { json(it) } ?: Response(500) }
        route("GET", "/(category|rules|faq)") { json(language(it.query["languageId"])[it.groups[0]]) }

        route("POST", "/user") { request ->
            val body = request.body.asJsonObject
            val uid = body["uid"].asString
            val user = users.firstOrNull { it.uid == uid }
                    ?: User(users.size + 1L, uid, body.optString("name"), body.optString("email"), body.optString("photoUrl"), initialCredits)
                            .also { users += it }
            json(userJson(user))
        }
        route("GET", "/user/subscribers/channel/(\\d+)") { request ->
            val page = request.query["page"]?.toInt() ?: 1
            json(subscriptions.filter { it.channelId == request.groups[0].toLong() }.reversed()
                    .drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { userJson(user(it.userId)!!) })
        }
        route("GET", "/user/(\\d+)/interests") { request -> user(request.groups[0])?.let { json(it.interests) } ?: Response(404) }
        route("PUT", "/user/(\\d+)/interests/save") { request ->
            user(request.groups[0])?.let { user ->
                user.interests.clear()
                request.body.asJsonArray.forEach { user.interests += it.asInt }
                Response(204)
            } ?: Response(404)
        }
        route("PUT", "/user/(\\d+)/lastAccess") { request ->
            user(request.groups[0])?.let {
                it.lastAccess = request.body.asJsonObject["lastAccess"].asLong
                json(userJson(it))
            } ?: Response(404)
        }
        route("PUT", "/user/(\\d+)/deviceToken") { request ->
            user(request.groups[0])?.let {
                it.deviceToken = request.body.asJsonObject["deviceToken"].asString
                Response(204)
            } ?: Response(404)
        }
        route("PUT", "/user/unsubscriptions/save") { request ->
            caller(request)?.let {
                it.numUnsubscriptions = request.body.asJsonObject["numUnsubscriptions"].asInt
                Response(204)
            } ?: Response(401)
        }
        route("GET", "/user/([^/]+)") { request -> users.firstOrNull { it.uid == request.groups[0] }?.let { json(userJson(it)) } ?: Response(404) }

        route("GET", "/channel/user/(\\d+)") { request ->
            val userId = request.groups[0].toLong()
            json(channels.filter { it.userId == userId && it.status == STATUS_ACTIVE }
                    .map { channelJson(it, request.query["languageId"], caller(request)) })
        }
        route("GET", "/channel/last/subscribed") { request ->
            caller(request)?.let { caller ->
                json(subscriptions.filter { it.userId == caller.id }.takeLast(LAST_SUBSCRIBED).map { channel(it.channelId)!!.externalId })
            } ?: Response(401)
        }
        route("GET", "/channel/external/([^/]+)/(\\d+)") { request ->
            channels.firstOrNull { it.externalId == request.groups[0] }
                    ?.let { json(channelJson(it, request.groups[1], caller(request))) } ?: Response(404)
        }
        route("GET", "/channel/discover/many/(\\d+)/(\\d+)") { request ->
            val user = user(request.groups[0]) ?: return@route Response(404)
            val languageId = request.groups[1].toInt()
            val found = channels.filter { channel ->
                channel.status == STATUS_ACTIVE && channel.userId != user.id && channel.languageId == languageId &&
                        subscriptions.none { it.userId == user.id && it.channelId == channel.id } &&
                        (user.id to channel.id) !in skips &&
                        user(channel.userId)!!.credits >= channel.subsValue &&
                        (user.interests.isEmpty() || channel.categoryId in user.interests)
            }.take(DISCOVER_SIZE)
            if (found.isEmpty()) Response(404) else json(found.map { channelJson(it, request.groups[1], user) })
        }
        route("GET", "/channel/(\\d+)/(\\d+)") { request ->
            channel(request.groups[0].toLong())?.let { json(channelJson(it, request.groups[1], caller(request))) } ?: Response(404)
        }
        route("POST", "/channel") { request ->
            val body = request.body.asJsonObject
            val externalId = body["externalId"].asString
            val existing = channels.firstOrNull { it.externalId == externalId }
            if (existing != null && existing.status == STATUS_ACTIVE) return@route Response(409)
            val channel = existing ?: Channel(channels.size + 1L, body["userId"].asLong, externalId).also { channels += it }
            channel.status = STATUS_ACTIVE
            channel.languageId = body["languageId"].asInt
            channel.categoryId = body["categoryId"].asInt
            channel.title = body["title"].asString
            channel.imageUrl = body.optString("imageUrl") ?: ""
            channel.subsValue = body["subsValue"].asInt
            json(mapOf("ChannelId" to channel.id), 201)
        }
        route("PUT", "/channel/(\\d+)") { request ->
            val channel = channel(request.groups[0].toLong()) ?: return@route Response(404)
            if (caller(request)?.id != channel.userId) return@route Response(403)
            val body = request.body.asJsonObject
            channel.languageId = body["languageId"].asInt
            body.optInt("categoryId")?.let { channel.categoryId = it }
            channel.status = body["statusId"].asInt
            channel.title = body["title"].asString
            channel.subsValue = body["subsValue"].asInt
            Response(204)
        }
        route("POST", "/channel/(\\d+)/subs/add") { request ->
            val channel = channel(request.groups[0].toLong()) ?: return@route Response(404)
            val user = user(request.body.asJsonObject["userId"].asString) ?: return@route Response(404)
            if (channel.userId != user.id && subscriptions.none { it.userId == user.id && it.channelId == channel.id }) {
                subscriptions += Subscription(user.id, channel.id)
                user.credits += channel.subsValue
                user(channel.userId)!!.credits -= channel.subsValue
                channel.numSubs++
            }
            json(mapOf("Credits" to user.credits))
        }
        route("POST", "/channel/(\\d+)/skip/add") { request ->
            val channel = channel(request.groups[0].toLong()) ?: return@route Response(404)
            skips += request.body.asJsonObject["userId"].asLong to channel.id
            Response(204)
        }
    }

    fun user(id: Long) = users.firstOrNull { it.id == id }

    private fun user(id: String) = id.toLongOrNull()?.let { user(it) }

    fun channel(id: Long) = channels.firstOrNull { it.id == id }

    private fun caller(request: Request): User? {
        val authIds = request.header("AuthIds")?.split("|") ?: return null
        return user(authIds[0])?.takeIf { it.uid == authIds.getOrNull(1) }
    }

    /** Texts of the language; an unknown language gets English. */
    private fun language(languageId: String?): JsonObject =
            (languages[languageId ?: ""] ?: languages[ENGLISH]).asJsonObject

    private fun userJson(user: User) = mapOf(
            "UserId" to user.id, "Uid" to user.uid, "Credits" to user.credits, "Email" to user.email,
            "Name" to user.name, "PhotoUrl" to user.photoUrl, "IsInactive" to user.inactive, "Interests" to user.interests)

    private fun channelJson(channel: Channel, languageId: String?, caller: User?): Map<String, Any?> {
        val category = language(languageId)["category"].asJsonArray.map { it.asJsonObject }
                .firstOrNull { it["CategoryId"].asInt == channel.categoryId }
        val json = linkedMapOf<String, Any?>(
                "ChannelId" to channel.id, "LanguageId" to channel.languageId, "Status" to channel.status,
                "ExternalId" to channel.externalId, "Title" to channel.title, "ImageUrl" to channel.imageUrl,
                "SubsValue" to channel.subsValue, "NumSubs" to channel.numSubs, "NumViews" to channel.numViews,
                "Editable" to (caller?.id == channel.userId),
                "Category" to mapOf("CategoryId" to channel.categoryId, "Name" to (category?.get("Name")?.asString ?: "")))
        if (caller != null) json["IsSubscribed"] = subscriptions.any { it.userId == caller.id && it.channelId == channel.id }
        return json
    }

    private fun JsonObject.optString(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.optInt(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asInt

    companion object {
        const val STATUS_ACTIVE = 1
        const val PAGE_SIZE = 10
        const val LAST_SUBSCRIBED = 10
        const val DISCOVER_SIZE = 10
        private const val ENGLISH = "2"
    }
}
