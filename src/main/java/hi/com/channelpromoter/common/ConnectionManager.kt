/*
 * Answers whether the device is offline by asking ConnectivityManager each time the property is
 * read, so nothing is cached.
 */
package hi.com.channelpromoter.common

import android.content.Context
import android.net.ConnectivityManager
import hi.com.channelpromoter.data.common.ConnectionStatus

class ConnectionManager(private val context: Context) : ConnectionStatus {

    override val isOffline: Boolean
        get() {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives null, and null != true, so it counts as offline.
            return connectivityManager.activeNetworkInfo?.isConnected != true
        }
}
