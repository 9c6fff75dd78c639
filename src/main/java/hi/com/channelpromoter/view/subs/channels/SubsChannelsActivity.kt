/*
 * Lists the channels of one user, named by title with the category underneath. The user id and
 * name arrive as extras, and the name becomes the action bar title. The presenter is given the
 * language before the single getChannels call and answers through showProgress, loadChannels and
 * the error message. On a configuration change the presenter is only detached; it is destroyed and
 * its Koin context released only when the activity finishes for good.
 */
package hi.com.channelpromoter.view.subs.channels

import android.os.Bundle
import android.view.View
import android.widget.SimpleAdapter
import android.widget.Toast

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.Channel

import kotlinx.android.synthetic.main.view_list.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

/**
 * The channels of the user whose id and name come in EXTRA_USER_ID and EXTRA_USER_NAME.
 */
class SubsChannelsActivity : BaseActivity(), SubsChannelsView {

    private val presenter: SubsChannelsPresenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_list)
        // When the name extra is missing, the title is left empty.
        setActionBarTitle(intent.getStringExtra(Constants.EXTRA_USER_NAME) ?: "")

        presenter.attachView(this)
        // The language must be set before getChannels, which reads it.
        presenter.setLanguage(LocaleHelper.getLanguage(this))
        // The user id defaults to 0 when the extra is missing.
        presenter.getChannels(intent.getLongExtra(Constants.EXTRA_USER_ID, 0))
    }

    override fun onDestroy() {
        presenter.detachView()
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("SubsChannelsActivity")
        }
        super.onDestroy()
    }

    override fun showProgress(show: Boolean) {
        loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun loadChannels(channels: List<Channel>) {
        // category?.name is null for a channel without a category. The keys "title" and "category"
        // fill text1 and text2 in the order of the arrays below.
        val rows = channels.map { mapOf("title" to it.title, "category" to it.category?.name) }
        list.adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                arrayOf("title", "category"), intArrayOf(android.R.id.text1, android.R.id.text2))
    }

    override fun showLoadChannelsErrorMessage() {
        Toast.makeText(this, R.string.it_was_not_possible_to_load_the_information, Toast.LENGTH_SHORT).show()
    }
}
