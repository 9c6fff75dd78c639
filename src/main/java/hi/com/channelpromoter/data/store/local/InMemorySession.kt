/*
 * Holds the signed-in user in memory only; reset() clears it.
 */
package hi.com.channelpromoter.data.store.local

import hi.com.channelpromoter.domain.dto.User

class InMemorySession() {
    var currentUser: User? = null

    fun reset() {
        currentUser = null
    }
}
