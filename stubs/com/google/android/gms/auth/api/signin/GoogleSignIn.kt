/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which is not served: a
 * sign-in service, so a plain stand-in. Signing in yields the device's Google account, the first
 * account of type "com.google" in the AccountManager (its user data "displayName" and "photoUrl",
 * when set, give the name and photo). Its id token carries that identity; the Firebase auth and
 * YouTube stand-ins accept it.
 */
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.net.Uri
import android.util.Base64
import org.json.JSONObject

class GoogleSignInOptions private constructor() {

    class Builder(options: GoogleSignInOptions) {
        /**
         * serverClientId is ignored; real Google Sign-In uses it as the id token's audience.
         */
        fun requestIdToken(serverClientId: String) = this

        /**
         * Builds empty options, dropping what was requested, unlike the real builder.
         */
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInAccount(val email: String?, val displayName: String?, val photoUrl: Uri?) {

    /** The identity as base64 JSON, the form the Firebase auth and YouTube stand-ins read. */
    val idToken: String
        get() = Base64.encodeToString(JSONObject()
                .put("email", email)
                .put("name", displayName ?: "")
                .put("picture", photoUrl?.toString() ?: "")
                .toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

    companion object {
        const val ACCOUNT_TYPE = "com.google"

        fun fromDeviceAccount(context: Context, account: Account): GoogleSignInAccount {
            val accountManager = AccountManager.get(context.applicationContext)
            return GoogleSignInAccount(account.name, accountManager.getUserData(account, "displayName"),
                    accountManager.getUserData(account, "photoUrl")?.let { Uri.parse(it) })
        }

        fun fromIdToken(idToken: String?): GoogleSignInAccount? = try {
            val json = JSONObject(String(Base64.decode(idToken, Base64.URL_SAFE)))
            GoogleSignInAccount(json.getString("email"), json.optString("name").ifEmpty { null },
                    json.optString("picture").ifEmpty { null }?.let { Uri.parse(it) })
        } catch (e: Exception) {
            null
        }
    }
}

class GoogleSignInResult(val signInAccount: GoogleSignInAccount?)
