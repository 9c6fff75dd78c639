/*
 * Mutable YouTube channel data; isPublic is true only when status is exactly "public".
 */
package hi.com.channelpromoter.domain.dto

class YoutubeChannel {
    var id: String = ""
    var title: String = ""
    var description: String = ""
    var imageUrl: String = ""
    var status: String = ""

    val isPublic: Boolean
        get() = status == "public"
}
