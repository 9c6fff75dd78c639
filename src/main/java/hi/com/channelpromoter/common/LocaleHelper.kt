/*
 * Stores a chosen language code in private shared preferences and wraps contexts in a
 * configuration set to that language. Activities pass their base context through onAttach, so
 * their resource lookups follow the stored choice.
 */
package hi.com.channelpromoter.common

import android.content.Context
import android.content.res.Configuration
import hi.com.channelpromoter.domain.common.LanguageHelper
import java.util.Locale

/**
 * Keeps the language the user chose (one of LanguageHelper's codes) and applies it to a context's
 * resources. Without a choice, the device's language is used when the app has it.
 */
object LocaleHelper {

    private const val PREF_FILE_NAME = "hi.com.channelpromoter.locale"
    private const val PREF_KEY_LANGUAGE = "PREF_KEY_LANGUAGE"

    fun onAttach(context: Context): Context = applyLanguage(context, getLanguage(context))

    /**
     * Falls back to the device language, filtered by LanguageHelper.checkAvailableLanguage, when
     * the context is null or no choice is stored.
     */
    fun getLanguage(context: Context?): String =
            context?.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)?.getString(PREF_KEY_LANGUAGE, null)
                    ?: LanguageHelper.checkAvailableLanguage(Locale.getDefault().language)

    /**
     * apply writes asynchronously, and contexts that are already attached keep their language
     * until they are created again.
     */
    fun setLanguage(context: Context, language: String) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString(PREF_KEY_LANGUAGE, language).apply()
    }

    private fun applyLanguage(context: Context, language: String): Context {
        val locale = Locale(language)
        // Copies the current configuration so the original resources stay untouched.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
