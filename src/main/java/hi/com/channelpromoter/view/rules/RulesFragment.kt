/*
 * Rules screen: the fragment attaches itself to an injected RulesPresenter and passes it the
 * current language. Once the activity exists, it builds the list and asks for rules. They return
 * through loadRules into RulesAdapter. The view is detached on every view teardown. The presenter
 * is destroyed and the Koin context released only when the activity is not changing configuration,
 * so a rotation keeps the same presenter and its work.
 */
package hi.com.channelpromoter.view.rules

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.common.base.BaseFragment
import hi.com.channelpromoter.domain.dto.Rule

import kotlinx.android.synthetic.main.fragment_rules.view.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class RulesFragment : BaseFragment(), RulesView {

    private val presenter by inject<RulesPresenter>()

    private var adapter: RulesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rules, container, false)
        // Lets this screen follow the device rotation, whatever orientation an earlier screen
        // requested.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        presenter.attachView(this)
        val language = LocaleHelper.getLanguage(context)
        presenter.setLanguage(language)
        return view
    }

    /**
     * setupView runs before getRules so the adapter exists by the time loadRules delivers data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as BaseActivity).setActionBarTitle(getString(R.string.rules))
        setupView()
        presenter.getRules()
    }

    /**
     * The view is detached first so no presenter callback touches this fragment while it is torn
     * down.
     */
    override fun onDestroyView() {
        presenter.detachView()
        activity?.let {
            if (!it.isChangingConfigurations) {
                presenter.onDestroyed()
                releaseContext("RulesFragment")
            }
        }
        super.onDestroyView()
    }

    private fun setupView() {
        adapter = RulesAdapter()
        // view is set by now because onActivityCreated runs after onCreateView.
        view!!.rulesRecycler.setHasFixedSize(true)
        view!!.rulesRecycler.layoutManager = LinearLayoutManager(context)
        view!!.rulesRecycler.adapter = adapter
    }

    override fun showProgress(show: Boolean) {
        view!!.loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun loadRules(rules: List<Rule>) {
        // The safe call drops the rules if the adapter has not been created yet.
        adapter?.setRules(rules)
    }

    override fun showLoadRulesErrorMessage() {
        Toast.makeText(activity,
                R.string.it_was_not_possible_to_load_the_information,
                Toast.LENGTH_SHORT).show()
    }
}
