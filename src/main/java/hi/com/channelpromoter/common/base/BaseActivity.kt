/*
 * Gives every activity a context localized through LocaleHelper, a way to set the action bar
 * title, a toast when offline, and a restart that clears the task back to the splash screen.
 */
package hi.com.channelpromoter.common.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.view.splash.SplashActivity

/**
 * Base of the app's activities: resources follow the language from LocaleHelper, and one dialog at
 * a time is kept in alertDialog.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Subclasses dismiss the previous dialog before they assign a new one.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Wraps the base context before any resources are read, so strings follow the stored language
     * and not the device's.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun showNoInternetConnection() {
        Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show()
    }

    /**
     * Starts again from the splash as a new task.
     */
    override fun restartApp() {
        // CLEAR_TASK removes every activity in the task, so Back cannot return to the old screens.
        startActivity(Intent(this, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
