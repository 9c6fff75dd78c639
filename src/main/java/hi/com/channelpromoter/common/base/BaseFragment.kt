/*
 * Gives plain fragments the BaseView behaviour: a toast when offline, and a restart handed to the
 * host BaseActivity.
 */
package hi.com.channelpromoter.common.base

import android.app.AlertDialog
import android.widget.Toast
import androidx.fragment.app.Fragment
import hi.com.channelpromoter.R

abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Holds the single dialog the fragment shows at a time, as BaseActivity does.
     */
    var alertDialog: AlertDialog? = null

    override fun showNoInternetConnection() {
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show()
    }

    override fun restartApp() {
        (activity as? BaseActivity)?.restartApp()
    }
}
