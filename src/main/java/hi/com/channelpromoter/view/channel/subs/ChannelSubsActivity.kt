/*
 * Lists the subscribers of one channel as plain names, loading page after page as the user
 * scrolls. The presenter keeps the growing list and sends all of it to loadSubscribers each time,
 * and this activity rebuilds the adapter from it while keeping the scroll position. Reaching the
 * last row asks for the next page, and the presenter drops requests while one is running or after
 * the last page. Tapping a name opens SubsChannelsActivity with that user's id and name.
 */
package hi.com.channelpromoter.view.channel.subs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Toast

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.User
import hi.com.channelpromoter.view.subs.channels.SubsChannelsActivity

import kotlinx.android.synthetic.main.view_list.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

/**
 * The subscribers of the channel whose id comes in EXTRA_CHANNEL_ID; scrolling to the end loads the
 * next page, and tapping one shows that user's channels.
 */
class ChannelSubsActivity : BaseActivity(), ChannelSubsView {

    private val presenter: ChannelSubsPresenter by inject()
    /**
     * A copy of the latest list from the presenter. It is used to find the tapped user and to keep
     * the scroll listener quiet until the first page has arrived.
     */
    private var subscribers = emptyList<User>()
    private lateinit var loadingRow: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_list)
        setActionBarTitle(getString(R.string.subscribers))

        // The loading footer is inflated once and then added and removed by showProgress.
        loadingRow = layoutInflater.inflate(R.layout.view_loading_item, list, false)
        list.setOnItemClickListener { _, _, position, _ ->
            subscribers.getOrNull(position)?.let {
                startActivity(Intent(this, SubsChannelsActivity::class.java)
                        .putExtra(Constants.EXTRA_USER_ID, it.userId)
                        .putExtra(Constants.EXTRA_USER_NAME, it.name))
            }
        }
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (subscribers.isNotEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount)
                    presenter.getNextSubscribers()
            }
        })

        presenter.attachView(this)
        // The id defaults to 0 when the extra is missing.
        presenter.setChannelId(intent.getLongExtra(Constants.EXTRA_CHANNEL_ID, 0))
        presenter.getNextSubscribers()
    }

    override fun onDestroy() {
        presenter.detachView()
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("ChannelSubsActivity")
        }
        super.onDestroy()
    }

    override fun showProgress(show: Boolean) {
        // The spinner is a list footer, so it appears below the last loaded name.
        if (show) list.addFooterView(loadingRow) else list.removeFooterView(loadingRow)
    }

    override fun loadSubscribers(subscribers: List<User>) {
        // toList copies the list, because the presenter hands over its own mutable list, which
        // keeps growing with later pages.
        this.subscribers = subscribers.toList()
        // Setting a new adapter scrolls the list back to the top, so the first visible row is
        // saved here and restored below. A user looking at row 15 when page 2 arrives stays at row
        // 15.
        val position = list.firstVisiblePosition
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, this.subscribers.map { it.name })
        list.setSelection(position)
    }

    override fun showLoadSubscribersErrorMessage() {
        Toast.makeText(this, R.string.it_was_not_possible_to_load_the_information, Toast.LENGTH_SHORT).show()
    }
}
