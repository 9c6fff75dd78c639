/*
 * Event carrying the user's new credit total as a plain integer.
 */
package hi.com.channelpromoter.domain.common.eventbus

class UserCreditsChanged(val credits: Int)
