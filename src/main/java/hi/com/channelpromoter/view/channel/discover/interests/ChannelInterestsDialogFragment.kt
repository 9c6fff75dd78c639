/*
 * Lets the user pick interest categories from a multiple-choice list. The presenter loads the
 * categories and saved interests into loadInterests, and the save button maps the checked rows
 * back to category ids for saveUserInterests. The presenter is attached in onCreateView and
 * detached in onDestroyView. It is torn down, with its Koin context, only when the activity
 * finishes and not when its configuration changes. show and dismiss keep dialogShown up to date,
 * and isDialogShown reports it.
 */
package hi.com.channelpromoter.view.channel.discover.interests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseDialogFragment
import hi.com.channelpromoter.domain.dto.Category

import kotlinx.android.synthetic.main.dialog_fragment_channel_interests.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

/**
 * The categories the user is interested in, the saved ones checked. With forceSave the dialog can
 * only be left by saving.
 */
class ChannelInterestsDialogFragment : BaseDialogFragment(), ChannelInterestsView {

    /**
     * Injected lazily, so first use in onCreateView creates it from the current Koin context.
     */
    private val presenter: ChannelInterestsPresenter by inject()

    /**
     * Must be set before the view is created, because onCreateView reads it once to set
     * isCancelable.
     */
    var forceSave: Boolean = false
    var listener: Listener? = null
    private var dialogShown = false
    /**
     * Kept so that the checked list rows can be mapped back to category ids.
     */
    private var categories = emptyList<Category>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setTitle(R.string.interests)
        val view = inflater.inflate(R.layout.dialog_fragment_channel_interests, container, false)
        presenter.attachView(this)
        presenter.setLanguage(LocaleHelper.getLanguage(context))
        isCancelable = !forceSave
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        saveButton.setOnClickListener { saveInterests() }
        presenter.getAllCategories()
    }

    override fun onDestroyView() {
        presenter.detachView()
        activity?.let {
            // During a rotation the presenter and its Koin context survive, and the recreated
            // dialog attaches to them again.
            if (!it.isChangingConfigurations) {
                presenter.onDestroyed()
                releaseContext("ChannelInterestsDialogFragment")
            }
        }
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        dialogShown = true
    }

    override fun dismiss() {
        dialogShown = false
        super.dismiss()
    }

    fun isDialogShown() = dialogShown

    override fun showProgress(show: Boolean) {
        loadingProgress.visibility = if (show) View.VISIBLE else View.GONE
        saveButton.isEnabled = !show
    }

    override fun showGetCategoriesErrorMessage() {
        Toast.makeText(context, R.string.fail_to_load_the_categories, Toast.LENGTH_SHORT).show()
    }

    override fun showSaveInterestsErrorMessage() {
        Toast.makeText(context, R.string.fail_to_save_interests, Toast.LENGTH_SHORT).show()
    }

    override fun loadInterests(categories: List<Category>, interests: Set<Int>) {
        this.categories = categories
        // Adapter positions match the indexes in categories, which saveInterests relies on.
        interestsList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, categories)
        // A row is checked when its category id is in interests; for example, interests {2, 5}
        // check the rows of categories 2 and 5.
        categories.forEachIndexed { position, category ->
            interestsList.setItemChecked(position, interests.contains(category.categoryId))
        }
    }

    override fun notifyInterestsSaved() {
        // Dismisses first, so the listener runs after the dialog has started closing.
        dismiss()
        listener?.onInterestsSaved()
    }

    private fun saveInterests() {
        // A sparse boolean array; rows never touched read as false.
        val checked = interestsList.checkedItemPositions
        // For example, categories with ids 1, 4 and 9 and rows 0 and 2 checked save {1, 9}.
        presenter.saveUserInterests(categories.filterIndexed { position, _ -> checked[position] }
                .map { it.categoryId }.toSet())
    }

    /**
     * The host implements this to react after a successful save.
     */
    interface Listener {
        fun onInterestsSaved()
    }
}
