/*
 * Exception with a fixed message for the case of no internet connection.
 */
package hi.com.channelpromoter.data.exception

class NoInternetException : Exception("No internet connection")
