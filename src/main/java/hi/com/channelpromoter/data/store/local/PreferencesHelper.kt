/*
 * Wraps one private SharedPreferences file in typed get and put calls, one key at a time. Every
 * write goes through apply(), which updates the in-memory copy at once and saves to disk in the
 * background. Reads straight after a put therefore see the new value.
 */
package hi.com.channelpromoter.data.store.local

import android.content.Context
import android.content.SharedPreferences

/**
 * Helper class for using SharedPreferences.
 *
 */
class PreferencesHelper(context: Context) {

    private val PREF_FILE_NAME = "hi.com.channelpromoter.pref_file"
    private val sharedPref: SharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as 0 here and in getInt, as null in getString and as false in
     * getBoolean. A stored default therefore looks the same as an absent key.
     */
    fun getLong(key: String): Long {
        return sharedPref.getLong(key, 0)
    }

    fun putLong(key: String, value: Long) {
        sharedPref.edit().putLong(key, value).apply()
    }

    fun getInt(key: String): Int {
        return sharedPref.getInt(key, 0)
    }

    fun putInt(key: String, value: Int) {
        sharedPref.edit().putInt(key, value).apply()
    }

    fun getString(key: String): String? {
        return sharedPref.getString(key, null)
    }

    fun putString(key: String, value: String) {
        sharedPref.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String): Boolean {
        return sharedPref.getBoolean(key, false)
    }

    fun putBoolean(key: String, value: Boolean) {
        sharedPref.edit().putBoolean(key, value).apply()
    }

    /**
     * After removal, the getters fall back to their defaults again.
     */
    fun remove(key: String) {
        sharedPref.edit().remove(key).apply()
    }

}
