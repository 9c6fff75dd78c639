/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package hi.com.channelpromoter.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {

    fun hideKeyboard(context: Context?, view: View) {
        // A null context gives a null manager, and the hide call is then skipped.
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
