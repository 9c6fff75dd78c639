/*
 * Shows a chosen YouTube channel and lets the user pick a category and register it, acting as the
 * view half of a presenter pair. The host activity must implement Listener. It hands over the
 * channel through setSelectedChannel before the view is built. It is told when the channel is
 * missing or once registration succeeds. onActivityCreated passes the language and channel to the
 * presenter and asks for categories, and the presenter then calls back into the
 * ChannelRegisterView methods here to fill the header, load the spinner and toggle progress or
 * error UI.
 */
package hi.com.channelpromoter.view.channel.add.register

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.joanfuentes.hintcase.HintCase
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapes.CircularShape

import hi.com.channelpromoter.R
import hi.com.channelpromoter.common.LocaleHelper
import hi.com.channelpromoter.common.base.BaseFragment
import hi.com.channelpromoter.domain.common.Constants
import hi.com.channelpromoter.domain.dto.Category
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.domain.dto.YoutubeChannel
import hi.com.channelpromoter.view.common.DialogHelper

import jp.wasabeef.glide.transformations.CropCircleTransformation

import kotlinx.android.synthetic.main.fragment_channel_register.*

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.releaseContext

class ChannelRegisterFragment : BaseFragment(), ChannelRegisterView {

    interface Listener {
        fun onChannelAdded()
        fun onSelectedChannelNotExists()
    }

    /**
     * Injected through Koin. onDestroyView tears the presenter down only when the activity is not
     * changing configurations, so the same presenter keeps running across a rotation.
     */
    private val presenter by inject<ChannelRegisterPresenter>()
    /**
     * Kept so onDestroyView can hide a hint that is still on screen.
     */
    private var hintCase: HintCase? = null
    private var listener: Listener? = null
    /**
     * Must be set through setSelectedChannel before onActivityCreated runs; otherwise the host
     * gets onSelectedChannelNotExists and nothing is loaded.
     */
    private var selectedChannel: YoutubeChannel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time unless the host activity itself implements Listener, since both
        // callbacks go straight to it.
        if (context !is Listener) {
            throw ClassCastException(context.toString() + " must implement ChannelRegisterFragment.OnChannelAddedListener")
        }
        this.listener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.fragment_channel_register, container, false)
        // Attaching here, before onActivityCreated, means the presenter calls made during setup
        // already reach this view.
        presenter.attachView(this)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupListeners()
        if (this.selectedChannel == null) {
            listener?.onSelectedChannelNotExists()
        } else {
            // The language has to be set before getCategories, which dereferences it with a
            // non-null assertion.
            presenter.setLanguage(LocaleHelper.getLanguage(context))
            presenter.setSelectedChannel(selectedChannel!!)
            presenter.getCategories()
        }
    }

    override fun onDestroyView() {
        // Only hides a hint whose view still exists.
        if (hintCase != null) {
            if (hintCase!!.view != null) {
                hintCase?.hide()
            }
        }
        // The view is always detached, but pending requests are cancelled and the Koin context
        // released only when the activity is not changing configurations, so a request started
        // before a rotation can still finish.
        presenter.detachView()
        if (activity?.isChangingConfigurations == false) {
            presenter.onDestroyed()
            releaseContext("ChannelRegisterFragment")
        }
        super.onDestroyView()
    }

    fun setSelectedChannel(selectedChannel: YoutubeChannel) {
        this.selectedChannel = selectedChannel
    }

    override fun loadChannelData(youtubeChannel: YoutubeChannel) {
        // A null or empty URL hides the photo instead of loading anything; otherwise the image is
        // circle-cropped, sized to 150 by 150, skipped by the disk cache, and replaced by
        // img_no_image if loading fails.
        if (!TextUtils.isEmpty(youtubeChannel.imageUrl)) {
            Glide.with(activity)
                .load(youtubeChannel.imageUrl)
                .bitmapTransform(CropCircleTransformation(context))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.img_no_image)
                .override(150, 150)
                .into(channelPhoto)
            channelPhoto.visibility = View.VISIBLE
        } else {
            channelPhoto.visibility = View.GONE
        }
        channelTitle.text = youtubeChannel.title
        if (TextUtils.isEmpty(youtubeChannel.description)) {
            channelDescription.setText(R.string.no_description)
        } else {
            channelDescription.text = youtubeChannel.description
        }
    }

    override fun showCategoryProgress(show: Boolean) {
        // The null checks skip widgets that no longer exist. The spinner goes INVISIBLE rather
        // than GONE so it keeps its space while the progress bar shows.
        if (categoryProgress != null) {
            categoryProgress.visibility = if (show) View.VISIBLE else View.GONE
        }
        if (categorySpinner != null) {
            categorySpinner.visibility = if (show) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun loadCategories(categories: MutableList<Category>) {
        val chooseOneLabel = getString(R.string.choose_one)
        // Inserts a placeholder with id 0 at position 0, changing the passed list in place. For
        // example, categories Music and Sports show as choose one, Music, Sports, and addChannel
        // rejects position 0.
        categories.add(0, Category(0, chooseOneLabel))

        val dataAdapter = ArrayAdapter<Category>(context!!, android.R.layout.simple_spinner_dropdown_item, categories)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        categorySpinner.adapter = dataAdapter
    }

    override fun showGetCategoriesErrorMessage() {
        Toast.makeText(context, R.string.fail_to_load_the_categories, Toast.LENGTH_SHORT).show()
    }

    override fun showDialogProgress(show: Boolean) {
        // Whatever dialog alertDialog holds is dismissed first, whether a progress dialog or the
        // existing-channel alert, so calling with false simply closes it.
        if (alertDialog != null) {
            alertDialog?.dismiss()
        }
        if (show) {
            val loadingMsg = getString(R.string.wait)
            alertDialog = DialogHelper.getProgressDialog(context!!, loadingMsg)
            alertDialog?.show()
        }
    }

    override fun notifyChannelAdded() {
        listener?.onChannelAdded()
    }

    override fun showAddChannelErrorMessage() {
        Toast.makeText(context, R.string.failed_to_add_channel, Toast.LENGTH_SHORT).show()
    }

    override fun showAddExistingChannelErrorMessage() {
        // Stored in the same alertDialog field, so a later showDialogProgress call dismisses it;
        // the presenter hides the progress dialog just before calling this.
        val alertDialogBuilder = AlertDialog.Builder(context)
            .setTitle(R.string.attention)
            .setMessage(R.string.add_existing_channel)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, null)
        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
    }

    private fun setupListeners() {
        categoryHintIcon.setOnClickListener {
            showHint(categoryLabel, R.string.channel_add_category_hint)
        }
        finishButton.setOnClickListener {
            addChannel()
        }
    }

    /**
     * A null target is ignored. The hint is drawn over the target's root view with a circular
     * cutout and reveal and unreveal animations, and kept in hintCase for cleanup.
     */
    private fun showHint(view: View?, descriptionId: Int) {
        if (view == null) {
            return
        }
        val holder: SimpleHintContentHolder = SimpleHintContentHolder.Builder(view.context)
            .setContentText(descriptionId)
            .setTitleStyle(R.style.Hint_Title)
            .setContentStyle(R.style.Hint_Content)
            .setMarginByResourcesId(R.dimen.default_margin, R.dimen.default_margin, R.dimen.default_margin, R.dimen.default_margin)
            .build()
        hintCase = HintCase(view.rootView)
            .setTarget(view, CircularShape())
            .setShapeAnimators(RevealCircleShapeAnimator(), UnrevealCircleShapeAnimator())
            .setHintBlock(holder)
        hintCase?.show()
    }

    private fun addChannel() {
        // Copied to a local so the null check smart-casts it; with no selected channel the button
        // does nothing.
        val selectedChannel = this.selectedChannel
        if (selectedChannel != null) {
            // Position 0 holds the "choose one" placeholder entry
            if (categorySpinner.selectedItemPosition != 0 && categorySpinner.selectedItem != null) {
                // The channel's id, title and image come from the YouTube channel and its category
                // from the spinner; the language id is Constants.LANGUAGE_ID, not the locale
                // language used for loading categories.
                val channel = Channel()
                channel.languageId = Constants.LANGUAGE_ID
                channel.category = categorySpinner.selectedItem as Category
                channel.externalId = selectedChannel.id
                channel.title = selectedChannel.title
                channel.imageUrl = selectedChannel.imageUrl
                channel.subsValue = 1
                // The outcome comes back through notifyChannelAdded or one of the error methods.
                presenter.addChannel(channel)
            } else {
                Toast.makeText(context, R.string.please_select_a_category, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
