/*
 * Stand-in for the Auth entry point of Google Sign-In (com.google.android.gms.auth.api), which is
 * not served: a sign-in service, so a plain stand-in. The sign-in intent carries the device's
 * Google account; the host's sign-in screen hands that intent back as its result.
 */
package com.google.android.gms.auth.api

import android.accounts.AccountManager
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status

object Auth {
    @JvmField
    val GOOGLE_SIGN_IN_API = Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API")

    @JvmField
    val GoogleSignInApi = GoogleSignInApi()
}

class GoogleSignInApi {

    fun getSignInIntent(client: GoogleApiClient): Intent {
        val intent = Intent(ACTION_SIGN_IN)
        // Takes the first Google account with no chooser; the real intent lets the user pick one.
        AccountManager.get(client.context.applicationContext).getAccountsByType(GoogleSignInAccount.ACCOUNT_TYPE).firstOrNull()?.let {
            intent.putExtra(EXTRA_ID_TOKEN, GoogleSignInAccount.fromDeviceAccount(client.context, it).idToken)
        }
        return intent
    }

    fun getSignInResultFromIntent(data: Intent?): GoogleSignInResult =
            GoogleSignInResult(GoogleSignInAccount.fromIdToken(data?.getStringExtra(EXTRA_ID_TOKEN)))

    /**
     * Clears nothing and reports success at once; the real call forgets the signed-in account.
     */
    fun signOut(client: GoogleApiClient): PendingResult<Status> = PendingResult(Status(0))

    companion object {
        const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
        private const val EXTRA_ID_TOKEN = "idToken"
    }
}
