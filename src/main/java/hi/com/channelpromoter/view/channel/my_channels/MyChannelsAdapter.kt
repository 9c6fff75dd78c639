/*
 * Shows the user's channels in a RecyclerView, with a null entry drawn as a loading row and every
 * other entry as a channel card. setChannels swaps the whole list and redraws every row. Binding
 * fills the card's image and text and forwards each button click, with its channel, to the
 * Listener supplied by the owner.
 */
package hi.com.channelpromoter.view.channel.my_channels

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import hi.com.channelpromoter.R
import hi.com.channelpromoter.domain.dto.Channel
import hi.com.channelpromoter.view.common.LoadingViewHolder
import jp.wasabeef.glide.transformations.CropCircleTransformation
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_my_channels_item.view.*

class MyChannelsAdapter(val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val VIEW_TYPE_ITEM = 1
    private val VIEW_TYPE_LOADING = 0

    private var channels: List<Channel>? = null

    fun setChannels(channels: List<Channel>) {
        this.channels = channels
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry selects the loading row; getItemCount is 0 until setChannels runs, so this
        // is not reached with a null list.
        return if (channels!![position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_ITEM) {
            val v = inflater.inflate(R.layout.fragment_my_channels_item, parent, false)
            return ViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.view_loading_item, parent, false)
            return LoadingViewHolder(v)
        }
    }

    // Loading rows have nothing to bind; only channel rows get data.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is ViewHolder -> holder.bind(channels!![position] ?: throw NullPointerException())
        else -> Unit
    }

    override fun getItemCount() = channels?.size ?: 0

    inner class ViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(channel: Channel) {
            val context = containerView.channelPhoto.context

            // An empty or null URL goes straight to the placeholder; otherwise Glide loads it
            // without disk caching, crops it to a circle at 150x150 and falls back to the
            // placeholder on error.
            if (!TextUtils.isEmpty(channel.imageUrl)) {
                Glide.with(context)
                        .load(channel.imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .bitmapTransform(CropCircleTransformation(context))
                        .error(R.drawable.img_no_image)
                        .override(150, 150)
                        .into(containerView.channelPhoto)
            } else {
                containerView.channelPhoto.setImageResource(R.drawable.img_no_image)
            }
            containerView.channelTitle.text = channel.title
            // Every bound channel must have a category, or this throws.
            containerView.channelCategory.text = channel.category!!.name
            containerView.subscribersQuantity.text = channel.numSubs.toString()
            containerView.viewsQuantity.text = channel.numViews.toString()

            // Listeners are set again on each bind so a recycled row reports the channel it now
            // shows, not an earlier one.
            containerView.checkSubs.setOnClickListener { listener.onSubsClick(channel) }
            containerView.shareChannel.setOnClickListener { listener.onShareClick(channel) }
            containerView.editChannel.setOnClickListener { listener.onEditClick(channel) }
            containerView.deleteChannel.setOnClickListener { listener.onDeleteClick(channel) }
        }
    }

    interface Listener {
        fun onSubsClick(channel: Channel)
        fun onShareClick(channel: Channel)
        fun onEditClick(channel: Channel)
        fun onDeleteClick(channel: Channel)
    }
}
