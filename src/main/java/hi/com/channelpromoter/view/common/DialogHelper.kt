/*
 * Builds the progress dialogs used by the screens, with a spinner and a message in a horizontal
 * row laid out in code.
 */
package hi.com.channelpromoter.view.common

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

object DialogHelper {

    /**
     * A dialog that can't be cancelled, with a spinner and the message.
     */
    fun getProgressDialog(context: Context, message: String): AlertDialog {
        // 16 dp turned into pixels with the screen density, so a density of 2.0 gives 32 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(context))
        val text = TextView(context)
        text.text = message
        // Only the left padding is set, which puts the message one padding away from the spinner.
        text.setPadding(padding, 0, 0, 0)
        layout.addView(text)
        return AlertDialog.Builder(context).setView(layout).setCancelable(false).create()
    }
}
