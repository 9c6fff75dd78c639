/*
 * Shared string keys: a notification topic name, payload field names, and intent-extra keys
 * prefixed with the package name.
 */
package hi.com.channelpromoter.common

object Constants {

    val NOTIFICATION_TOPIC_NEWS = "news_hi"
    val TITLE = "title"
    val URL = "data"

    val EXTRA_CHANNEL_ID = "hi.com.channelpromoter.EXTRA_CHANNEL_ID"
    val EXTRA_USER_ID = "hi.com.channelpromoter.EXTRA_USER_ID"
    val EXTRA_USER_NAME = "hi.com.channelpromoter.EXTRA_USER_NAME"
}
