/*
 * Exception with a fixed message signalling that no user is logged in.
 */
package hi.com.channelpromoter.data.exception

class NoUserLoggedInException : Exception("No user logged in")
