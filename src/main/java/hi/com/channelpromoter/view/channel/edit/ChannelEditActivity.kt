/*
 * Loads a channel through the presenter and shows its title and subs value. It fills a category
 * spinner with the channel's category selected, then sends the edited channel back through
 * updateChannel. Success sets RESULT_OK and finishes. The presenter is attached before any request
 * and detached in onDestroy. It is released with its Koin context only when the activity finishes,
 * not when it rotates.
 */
package hi.com.channelpromoter.view.channel.edit

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.Constants
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseActivity
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.view.common.DialogHelper

import kotlinx.android.synthetic.main.activity_channel_edit.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

/**
 * Edits the category and subs value of the channel whose id comes in EXTRA_CHANNEL_ID.
 */
class ChannelEditActivity : BaseActivity(), ChannelEditView {

    /**
     * Injected lazily and first used in onCreate.
     */
    private val presenter: ChannelEditPresenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_edit)
        setActionBarTitle(getString(R.string.edit))

        presenter.attachView(this)
        presenter.setLanguage(LocaleHelper.getLanguage(this))
        saveButton.setOnClickListener { saveChannel() }
        // A missing extra gives the id 0.
        presenter.getChannel(intent.getLongExtra(Constants.EXTRA_CHANNEL_ID, 0))
    }

    override fun onDestroy() {
        presenter.detachView()
        if (!isChangingConfigurations) {
            presenter.onDestroyed()
            releaseContext("ChannelEditActivity")
        }
        super.onDestroy()
    }

    /**
     * Dismisses any previous dialog first, so at most one is on screen; false only hides it.
     */
    override fun showDialogProgress(show: Boolean) {
        alertDialog?.dismiss()
        if (show) {
            alertDialog = DialogHelper.getProgressDialog(this, getString(R.string.wait))
            alertDialog?.show()
        }
    }

    override fun loadChannel(channel: Channel) {
        channelTitle.text = channel.title
        subsValueEditText.setText(channel.subsValue.toString())
    }

    override fun loadCategories(categories: List<Category>) {
        categorySpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories)
        val categoryId = presenter.channelToEdit?.category?.categoryId
        // indexOfFirst gives -1 when the channel has no category, is not loaded yet, or its
        // category is not in the list; maxOf then selects the first item.
        categorySpinner.setSelection(maxOf(0, categories.indexOfFirst { it.categoryId == categoryId }))
    }

    override fun showCategoryProgress(show: Boolean) {
        categoryProgress.visibility = if (show) View.VISIBLE else View.GONE
        // INVISIBLE keeps the spinner's space, so the layout does not shift while loading.
        categorySpinner.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    override fun notifyChannelUpdated() {
        // RESULT_OK tells the starting activity that the update succeeded.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showGetChannelErrorMessage() {
        Toast.makeText(this, R.string.error_when_load_channel, Toast.LENGTH_SHORT).show()
    }

    override fun showGetCategoriesErrorMessage() {
        Toast.makeText(this, R.string.fail_to_load_the_categories, Toast.LENGTH_SHORT).show()
    }

    override fun showEditChannelErrorMessage() {
        Toast.makeText(this, R.string.failed_to_update_channel, Toast.LENGTH_SHORT).show()
    }

    override fun showQuotaErrorMessage() {
        Toast.makeText(this, R.string.quota_exceeded_message, Toast.LENGTH_LONG).show()
    }

    private fun saveChannel() {
        // Does nothing when save is tapped before the channel has loaded.
        val channel = presenter.channelToEdit ?: return
        (categorySpinner.selectedItem as Category?)?.let { channel.category = it }
        // Text that is not a Short, such as an empty field or 40000, keeps the old subs value.
        subsValueEditText.text.toString().toShortOrNull()?.let { channel.subsValue = it }
        presenter.updateChannel(channel)
    }
}
