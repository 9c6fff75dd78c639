/*
 * Stand-in for YouTube, which can't be had here: a small in-memory server on localhost with the
 * Data API v3 calls the app makes (channels.list mine, subscriptions.list, and subscriptions.insert
 * and delete for the host's part of subscribing on YouTube) and the channel pages at /channel/<id>.
 * Channels come from youtube-data.json; an account is known by the token of the Google sign-in
 * stand-in (base64 JSON with its email).
 */
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

class YoutubeServer(data: JsonObject = JsonParser().parse(YoutubeServer::class.java.getResourceAsStream("/standin/youtube-data.json")!!.reader()).asJsonObject) :
        StandInServer() {

    class Channel(val id: String, val owner: String, val title: String, val description: String, val privacyStatus: String)

    val channels = data["channels"].asJsonArray.map { it.asJsonObject }.map {
        Channel(it["id"].asString, it["owner"].asString, it["title"].asString, it["description"].asString, it["privacyStatus"].asString)
    }.toMutableList()

    /** Pairs of subscriber email and channel id. */
    val subscriptions = LinkedHashSet<Pair<String, String>>()

    /** While true, every Data API call answers 403 quotaExceeded. */
    var quotaExceeded = false

    init {
        route("GET", "/channel/([^/]+)") { request ->
            // A channel that is not public has no page.
            channels.firstOrNull { it.id == request.groups[0] && it.privacyStatus == "public" }
                    ?.let { Response(200, page(it), "text/html") } ?: Response(404)
        }
        // Unlike YouTube, where channels.list needs a filter such as mine=true, this ignores every
        // query parameter and always lists the channels of the token's account, with no paging.
        route("GET", "/youtube/v3/channels") { request ->
            api(request) { email ->
                json(mapOf("items" to channels.filter { it.owner == email }.map { channelResource(it) }))
            }
        }
        route("GET", "/youtube/v3/subscriptions") { request ->
            api(request) { email ->
                val ids = request.query["forChannelId"]?.split(",")
                val found = subscriptions.filter { it.first == email && (ids == null || it.second in ids) }
                val max = request.query["maxResults"]?.toInt() ?: 5
                json(mapOf("pageInfo" to mapOf("totalResults" to found.size, "resultsPerPage" to max),
                        "items" to found.take(max).map { mapOf("id" to subscriptionId(it)) }))
            }
        }
        route("POST", "/youtube/v3/subscriptions") { request ->
            api(request) { email ->
                val channelId = request.body.asJsonObject["snippet"].asJsonObject["resourceId"].asJsonObject["channelId"].asString
                val subscription = email to channelId
                // A repeated subscription is absorbed by the set and answered with the same id,
                // where YouTube answers 400 subscriptionDuplicate.
                subscriptions += subscription
                json(mapOf("id" to subscriptionId(subscription)))
            }
        }
        route("DELETE", "/youtube/v3/subscriptions") { request ->
            api(request) { email ->
                subscriptions.removeIf { it.first == email && subscriptionId(it) == request.query["id"] }
                // Answers 204 even when no subscription had that id, where YouTube answers 404
                // subscriptionNotFound.
                Response(204)
            }
        }
    }

    private fun api(request: Request, handler: (String) -> Response): Response {
        if (quotaExceeded) return json(mapOf("error" to mapOf("code" to 403, "message" to "quotaExceeded",
                "errors" to listOf(mapOf("reason" to "quotaExceeded", "domain" to "youtube.quota")))), 403)
        val email = request.header("Authorization")?.removePrefix("Bearer ")?.let { accountEmail(it) }
                ?: return json(mapOf("error" to mapOf("code" to 401, "message" to "Invalid Credentials")), 401)
        return handler(email)
    }

    private fun subscriptionId(subscription: Pair<String, String>) = "${subscription.first}:${subscription.second}"

    private fun channelResource(channel: Channel) = mapOf(
            "id" to channel.id,
            "snippet" to mapOf("title" to channel.title, "description" to channel.description,
                    "thumbnails" to mapOf("medium" to mapOf("url" to imageUrl(channel)))),
            "status" to mapOf("privacyStatus" to channel.privacyStatus))

    private fun imageUrl(channel: Channel) = "${url}img/${channel.id}.png"

    private fun page(channel: Channel) = """<html><head>
        |<meta name="title" content="${channel.title}">
        |<meta name="description" content="${channel.description}">
        |<meta itemprop="channelId" content="${channel.id}">
        |<link rel="image_src" href="${imageUrl(channel)}">
        |</head><body>${channel.title}</body></html>""".trimMargin()

    companion object {
        fun accountEmail(token: String): String? = try {
            JsonParser().parse(String(Base64.getUrlDecoder().decode(token))).asJsonObject["email"].asString
        } catch (e: Exception) {
            null
        }
    }
}
