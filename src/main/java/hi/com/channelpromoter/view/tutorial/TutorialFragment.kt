/*
 * Shows the text of one tutorial step. onCreate reads the message resource id and text size from
 * the arguments that TutorialActivity sets, and onViewCreated applies them to the message text of
 * the inflated layout.
 */
package hi.com.channelpromoter.view.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import hi.com.channelpromoter.R
import kotlinx.android.synthetic.main.fragment_tutorial.view.*

class TutorialFragment : Fragment() {

    // Zero means no message. getInt returns zero when the argument is missing, and initUI then
    // leaves the text view untouched.
    var textMessageId: Int = 0
    var textSize: Float = 26f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            textMessageId = it.getInt(ARG_TEXT_MESSAGE_ID)
            // Passing the current value as the default keeps 26 when the size argument is absent.
            textSize = it.getFloat(ARG_TEXT_SIZE, textSize)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_tutorial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        if (textMessageId != 0) {
            view!!.messageText.text = getString(textMessageId)
            view!!.messageText.textSize = textSize
        }
    }

    companion object {
        const val ARG_TEXT_MESSAGE_ID = "textMessageId"
        const val ARG_TEXT_SIZE = "textSize"
    }
}
