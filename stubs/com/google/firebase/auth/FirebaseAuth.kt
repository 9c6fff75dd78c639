/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which is not served: a sign-in
 * service, so a plain stand-in. It accepts the Google id tokens that the Google sign-in stand-in
 * issues (see GoogleSignInAccount) and keeps the signed-in user in memory.
 */
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<FirebaseUser> {
        val account = GoogleSignInAccount.fromIdToken((credential as GoogleAuthCredential).idToken)
                ?: return Tasks.forException(FirebaseAuthInvalidCredentialsException())
        // The uid is derived from the email, so the same account always gets the same uid;
        // Firebase assigns real uids itself.
        val user = FirebaseUser(UUID.nameUUIDFromBytes(account.email!!.toByteArray()).toString(),
                account.displayName, account.email, account.photoUrl)
        currentUser = user
        // Already complete; the real task finishes after a network call.
        return Tasks.forResult(user)
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

abstract class AuthCredential

class GoogleAuthCredential internal constructor(val idToken: String?) : AuthCredential()

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken)
}

class FirebaseUser(val uid: String, val displayName: String?, val email: String?, val photoUrl: Uri?)

class FirebaseAuthInvalidCredentialsException : Exception("The credential is not a token of the Google sign-in")
