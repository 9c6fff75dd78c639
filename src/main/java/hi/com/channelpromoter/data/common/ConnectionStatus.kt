/*
 * Reports whether the device is offline; repositories check it before remote calls.
 */
package hi.com.channelpromoter.data.common

interface ConnectionStatus {
    val isOffline: Boolean
}
