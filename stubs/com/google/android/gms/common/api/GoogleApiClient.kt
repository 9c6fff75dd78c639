/*
 * Stand-in for the Google API client of Play services (com.google.android.gms.common.api), which is
 * not served for AndroidX: the device's Play services, so a plain stand-in. The client is always
 * connected.
 */
package com.google.android.gms.common.api

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult

class Api<O>(val name: String)

class PendingResult<R : Result>(private val result: R) {
    fun setResultCallback(callback: ResultCallback<in R>) {
        callback.onResult(result)
    }
}

class GoogleApiClient private constructor(val context: Context) {

    interface OnConnectionFailedListener {
        fun onConnectionFailed(connectionResult: ConnectionResult)
    }

    class Builder(private val context: Context) {
        /**
         * Ignores activity and listener; real auto-management connects and disconnects with the
         * activity.
         */
        fun enableAutoManage(activity: FragmentActivity, listener: OnConnectionFailedListener) = this

        fun <O> addApi(api: Api<O>, options: O) = this

        fun build() = GoogleApiClient(context)
    }
}
