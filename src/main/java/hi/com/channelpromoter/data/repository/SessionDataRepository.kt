/*
 * Holds the logged-in user in memory, keeps that user's id and uid in preferences to build request
 * credentials, and copies credit changes from the event bus onto the in-memory user. The instance
 * registers itself on the injected bus when it is built and unregisters in reset. After reset it
 * stops tracking credit changes, because registration happens only in init.
 */
package hi.com.channelpromoter.data.repository

import android.text.TextUtils

import hi.com.channelpromoter.data.store.local.InMemorySession
import hi.com.channelpromoter.data.store.local.PreferencesHelper
import hi.com.channelpromoter.domain.common.eventbus.UserCreditsChanged
import hi.com.channelpromoter.domain.dto.User

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SessionDataRepository(private val inMemorySession: InMemorySession, private val preferencesHelper: PreferencesHelper,private val eventBus: EventBus) {

    companion object {
        private const val PREF_KEY_USER_ID = "PREF_KEY_USER_ID"
        private const val PREF_KEY_USER_UID = "PREF_KEY_USER_UID"
    }

    init {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    val user: User? get() {
        return inMemorySession.currentUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserCreditsChanged) {
        // This runs on the main thread and does nothing when no user is in session.
        inMemorySession.currentUser?.credits = event.credits
    }

    fun persistUser(user: User) {
        inMemorySession.currentUser = user
        preferencesHelper.putLong(PREF_KEY_USER_ID, user.userId)
        // A null uid is stored as an empty string, which authIds then treats as missing
        // credentials.
        preferencesHelper.putString(PREF_KEY_USER_UID, user.uid ?: "")
    }

    /**
     * Returns the stored credentials as "userId|uid", or an empty string when none are stored.
     */
    val authIds: String get() {
        val userId = preferencesHelper.getLong(PREF_KEY_USER_ID)
        val userUid = preferencesHelper.getString(PREF_KEY_USER_UID)
        // For example, id 42 with uid "abc" gives "42|abc", while id 0 or an empty uid gives "".
        return if (userId > 0L && !TextUtils.isEmpty(userUid)) {
            "$userId|$userUid"
        } else {
            ""
        }
    }

    fun reset() {
        inMemorySession.reset()
        // Removing both keys makes authIds return an empty string afterwards.
        preferencesHelper.remove(PREF_KEY_USER_ID)
        preferencesHelper.remove(PREF_KEY_USER_UID)
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }
}
