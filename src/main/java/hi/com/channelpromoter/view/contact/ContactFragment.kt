/*
 * Shows a fixed contact text in the fragment_text layout and sets the action bar title to the
 * contact screen's name.
 */
package hi.com.channelpromoter.view.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.base.BaseActivity
import kotlinx.android.synthetic.main.fragment_text.view.*

class ContactFragment : Fragment() {

    // The synthetic textView is read from the freshly inflated view, because the fragment's own
    // view is not set until onCreateView returns.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_text, container, false).apply { textView.setText(R.string.contact_text) }

    // The host must be a BaseActivity, or the cast throws a ClassCastException.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as BaseActivity).setActionBarTitle(getString(R.string.contact_us))
    }
}
