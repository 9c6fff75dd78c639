/*
 * Shows the questions and answers that FaqPresenter loads in the user's language, one two-line row
 * per entry. The presenter is attached and given the language in onCreateView, and the list is
 * requested in onActivityCreated. It answers through loadFaq, showProgress and the error message.
 * On a configuration change the presenter is only detached; it is destroyed and its Koin context
 * released only when the view goes away for good.
 */
package hi.com.channelpromoter.view.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleAdapter
import android.widget.Toast

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.common.base.BaseFragment
import hi.com.channelpromoter.domain.dto.Faq

import kotlinx.android.synthetic.main.view_list.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class FaqFragment : BaseFragment(), FaqView {

    private val presenter by inject<FaqPresenter>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_list, container, false)
        // Both calls must come before getFaq in onActivityCreated, since getFaq needs the view and
        // the language.
        presenter.attachView(this)
        presenter.setLanguage(LocaleHelper.getLanguage(context))
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as BaseActivity).setActionBarTitle(getString(R.string.faq))
        presenter.getFaq()
    }

    override fun onDestroyView() {
        presenter.detachView()
        // When activity is null the comparison is false, so the presenter is then only detached.
        if (activity?.isChangingConfigurations == false) {
            presenter.onDestroyed()
            releaseContext("FaqFragment")
        }
        super.onDestroyView()
    }

    override fun loadFaq(faqs: List<Faq>) {
        // Each FAQ becomes a map; SimpleAdapter copies the values under "question" and "answer"
        // into text1 and text2 of the two-line row, in the order of the two arrays below.
        val rows = faqs.map { mapOf("question" to it.question, "answer" to it.answer) }
        list.adapter = SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                arrayOf("question", "answer"), intArrayOf(android.R.id.text1, android.R.id.text2))
    }

    override fun showLoadFaqErrorMessage() {
        Toast.makeText(context, R.string.it_was_not_possible_to_load_the_information, Toast.LENGTH_SHORT).show()
    }

    override fun showProgress(show: Boolean) {
        // loadingProgress is the spinner in the view_list layout.
        loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
    }
}
