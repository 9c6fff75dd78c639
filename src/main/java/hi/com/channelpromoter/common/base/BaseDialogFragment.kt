/*
 * Gives dialog fragments the same BaseView behaviour: a toast when offline, and a restart passed
 * to the host BaseActivity.
 */
package hi.com.channelpromoter.common.base

import android.widget.Toast
import androidx.fragment.app.DialogFragment
import hi.com.channelpromoter.R

abstract class BaseDialogFragment : DialogFragment(), BaseView {

    override fun showNoInternetConnection() {
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show()
    }

    /**
     * Does nothing when the host is not a BaseActivity or the fragment is detached.
     */
    override fun restartApp() {
        (activity as? BaseActivity)?.restartApp()
    }
}
