/*
 * Gathers the string keys used to store values in preferences, plus a few fixed numeric ids, in
 * one object so every caller uses the same spelling of each key.
 */
package hi.com.channelpromoter.domain.common

object Constants {
    /**
     * Each key string equals its constant's name, so changing a string, not just the name, orphans
     * values already saved under the old key.
     */
    const val PREF_KEY_CHECK_UNSUBSCRIPTIONS = "PREF_KEY_CHECK_UNSUBSCRIPTIONS"

    const val PREF_KEY_DEVICE_TOKEN = "PREF_KEY_DEVICE_TOKEN"
    const val PREF_KEY_HINT_MENU = "PREF_KEY_HINT_MENU"
    const val PREF_KEY_HINT_RULES = "PREF_KEY_HINT_RULES"
    const val PREF_KEY_HINT_TOP_CHANNELS_OPTIONS = "PREF_KEY_HINT_TOP_CHANNELS_OPTIONS"

    const val PREF_KEY_REWARDED_VIDEO_WATCHED_DATE = "PREF_KEY_REWARDED_VIDEO_WATCHED_DATE"

    const val PREF_KEY_SAW_NEW_RULES = "PREF_KEY_SAW_NEW_RULES"

    const val PREF_KEY_SAW_TUTORIAL = "PREF_KEY_SAW_TUTORIAL"

    const val PREF_KEY_SPLASH_AD = "PREF_KEY_SPLASH_AD"

    // number of channels subscribed
    const val PREF_KEY_SUBSCRIBED_CHANNELS_COUNT = "PREF_KEY_SUBSCRIBED_CHANNELS_COUNT"

    // user ID and UID
    const val PREF_KEY_USER_ID = "PREF_KEY_USER_ID"
    const val PREF_KEY_USER_UID = "PREF_KEY_USER_UID"


    const val SUBSCRIBE_WATCH_VIDEO = 2
    const val APP_ID = 6
    /**
     * Equals the id getIdByPrefix returns for Hindi, the language checkAvailableLanguage falls
     * back to.
     */
    const val LANGUAGE_ID = 4

    /**
     * Address of the YouTube channel pages: the system property "channelpromoter.youtube.url", else
     * YouTube's own.
     */
    val YOUTUBE_URL: String = System.getProperty("channelpromoter.youtube.url", "https://www.youtube.com")
}
