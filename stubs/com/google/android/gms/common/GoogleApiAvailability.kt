/*
 * Stand-in for GoogleApiAvailability of Play services (com.google.android.gms.common), which is not
 * served for AndroidX: the device's Play services, so a plain stand-in. The device has them.
 */
package com.google.android.gms.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

class GoogleApiAvailability private constructor() {

    /**
     * Always SUCCESS here; the real check reports missing or outdated Play services.
     */
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    fun isUserResolvableError(errorCode: Int) = false

    fun getErrorDialog(activity: Activity, errorCode: Int, requestCode: Int): Dialog =
            AlertDialog.Builder(activity).setMessage("Google Play services: error $errorCode").create()

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance() = instance
    }
}
