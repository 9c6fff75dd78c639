/*
 * User record; credits and interests are vars, so the session copy is updated in place, as
 * saveInterests does.
 */
package hi.com.channelpromoter.domain.dto

class User(
        val userId: Long,
        val uid: String?,
        var credits: Int,
        val email: String?,
        val name: String?,
        val photoUrl: String?,
        val isInactive: Boolean,
        var interests: Set<Int>?
)
