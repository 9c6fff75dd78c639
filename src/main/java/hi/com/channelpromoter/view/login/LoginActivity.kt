/*
 * Runs Google sign-in and hands the result to LoginPresenter. The Google API client is built in
 * onCreate and asks for an id token. The sign-in button starts Google's sign-in screen, and
 * onActivityResult turns the returned account's id token into a Firebase Google credential for
 * doSignInWithGoogle. The presenter then answers with showProgress, goToMainScreen or
 * showSignInErrorMessage. On a configuration change the presenter is only detached; it is
 * destroyed and its Koin context released only when the activity finishes for good.
 */
package hi.com.channelpromoter.view.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.GoogleAuthProvider

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.SocialCredential
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.view.main.MainActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

/**
 * Signs in with Google; the account's id token becomes the Firebase credential that the presenter
 * signs in and registers with.
 */
class LoginActivity : BaseActivity(), LoginView, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The request code that onActivityResult matches to recognise the sign-in result.
     */
    private val RC_SIGN_IN = 9001

    private val presenter: LoginPresenter by inject()
    private lateinit var googleApiClient: GoogleApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The id token is requested for the web client id in key_google_web_client_id; without
        // requestIdToken the account would carry no token for the Firebase credential.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.key_google_web_client_id))
                .build()
        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // connection failures to onConnectionFailed, because this activity is passed as the
        // listener.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build()

        // The view is attached before the button can be tapped, so the presenter's answers always
        // find it.
        presenter.attachView(this)
        signInButton.setOnClickListener {
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RC_SIGN_IN)
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("LoginActivity")
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val account = Auth.GoogleSignInApi.getSignInResultFromIntent(data).signInAccount
            // A cancelled sign-in and a result without an account both end in the same error
            // message.
            if (resultCode == Activity.RESULT_OK && account != null) {
                // The credential is built from the id token alone, with null for the access token.
                presenter.doSignInWithGoogle(SocialCredential(GoogleAuthProvider.getCredential(account.idToken, null)))
            } else {
                showSignInErrorMessage()
            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        showSignInErrorMessage()
    }

    override fun showProgress(show: Boolean) {
        loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
        // INVISIBLE keeps the button's space, so the layout does not move while the spinner shows.
        signInButton.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    override fun goToMainScreen(user: User) {
        startActivity(Intent(this, MainActivity::class.java))
        // The login screen is finished so Back from the main screen does not return to it.
        finish()
    }

    override fun showSignInErrorMessage() {
        Toast.makeText(this, R.string.sign_in_google_fail, Toast.LENGTH_LONG).show()
    }
}
