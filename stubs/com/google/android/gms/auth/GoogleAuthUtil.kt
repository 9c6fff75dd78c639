/*
 * Stand-in for GoogleAuthUtil of Play services auth (com.google.android.gms.auth), which is not
 * served: the token service that GoogleAccountCredential asks, so a plain stand-in. The token of a
 * Google account on the device is the id token of the Google sign-in stand-in.
 */
package com.google.android.gms.auth

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

object GoogleAuthUtil {

    @JvmStatic
    fun getToken(context: Context, accountName: String?, scope: String): String {
        val account = AccountManager.get(context.applicationContext).getAccountsByType(GoogleSignInAccount.ACCOUNT_TYPE)
                .firstOrNull { it.name == accountName } ?: throw GoogleAuthException("Unknown account: $accountName")
        return GoogleSignInAccount.fromDeviceAccount(context, account).idToken
    }

    @JvmStatic
    fun invalidateToken(context: Context, token: String) {}
}

open class GoogleAuthException(message: String) : Exception(message)

open class UserRecoverableAuthException(message: String, val intent: Intent) : GoogleAuthException(message)

class GooglePlayServicesAvailabilityException(message: String, intent: Intent, val connectionStatusCode: Int) :
        UserRecoverableAuthException(message, intent)
