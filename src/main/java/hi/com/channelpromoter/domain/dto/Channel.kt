/*
 * Mutable channel record whose defaults let it be built empty and filled field by field; statusId
 * starts as STATUS_ACTIVE.
 */
package hi.com.channelpromoter.domain.dto

class Channel {
    var id: Long = 0
    var userId: Long = 0
    var languageId: Int = 0
    var statusId: Int = STATUS_ACTIVE
    var externalId: String = ""
    var title: String = ""
    var imageUrl: String = ""
    /**
     * A Short, so it only holds -32768 to 32767.
     */
    var subsValue: Short = 0
    var numSubs: Int = 0
    var numViews: Int = 0
    var notEditable: Boolean = false
    var category: Category? = null
    var subscribed: Boolean = false
    var youtubeChannel: YoutubeChannel? = null

    companion object {
        /**
         * statusId takes one of these two values.
         */
        const val STATUS_ACTIVE = 1
        const val STATUS_INACTIVE = 2
    }
}
