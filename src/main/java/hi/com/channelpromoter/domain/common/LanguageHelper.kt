/*
 * Maps a device language code to one of eight supported codes and to a numeric id. The codes sit
 * in properties set only by the init block, which runs on first access to the object, so both
 * functions compare against filled values.
 */
package hi.com.channelpromoter.domain.common

object LanguageHelper {
    var PORTUGUESE = ""
        private set
    var ENGLISH = ""
        private set
    var SPANISH = ""
        private set
    var HINDI = ""
        private set
    var TURKISH = ""
        private set
    var ARABIC = ""
        private set
    var RUSSIAN = ""
        private set
    var GERMAN = ""
        private set

    init {
        ARABIC = "ar"
        ENGLISH = "en"
        GERMAN = "de"
        HINDI = "hi"
        PORTUGUESE = "pt"
        RUSSIAN = "ru"
        SPANISH = "es"
        TURKISH = "tr"
        PORTUGUESE = "pt"
        ENGLISH = "en"
        SPANISH = "es"
        HINDI = "hi"
        TURKISH = "tr"
        ARABIC = "ar"
        RUSSIAN = "ru"
        GERMAN = "de"
    }

    /**
     * Returns the input when it exactly matches a supported code, else Hindi; matching is
     * case-sensitive, so "EN" gives "hi".
     */
    fun checkAvailableLanguage(deviceLanguage: String): String {
        val availableLanguages = HashSet<String>()
        availableLanguages.add(PORTUGUESE)
        availableLanguages.add(ENGLISH)
        availableLanguages.add(SPANISH)
        availableLanguages.add(HINDI)
        availableLanguages.add(TURKISH)
        availableLanguages.add(ARABIC)
        availableLanguages.add(RUSSIAN)
        availableLanguages.add(GERMAN)
        return if (!availableLanguages.contains(deviceLanguage)) HINDI else deviceLanguage
    }

    /**
     * Ids run 1 to 8 in the order Portuguese, English, Spanish, Hindi, Turkish, Arabic, Russian,
     * German; null or empty gives 2 (English), while any other unknown code gives 4 (Hindi), e.g.
     * "fr" yields 4.
     */
    fun getIdByPrefix(prefix: String?): Int {
        if (prefix != null && prefix != "") {
            if (prefix == PORTUGUESE) {
                return 1
            } else if (prefix == ENGLISH) {
                return 2
            } else if (prefix == SPANISH) {
                return 3
            } else if (prefix == HINDI) {
                return 4
            } else if (prefix == TURKISH) {
                return 5
            } else if (prefix == ARABIC) {
                return 6
            } else if (prefix == RUSSIAN) {
                return 7
            } else if (prefix == GERMAN) {
                return 8
            }
            return 4
        }
        return 2
    }
}
