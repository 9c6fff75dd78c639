package hi.com.channelpromoter.view.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of view_loading_item shown while more items load.
 */
class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)
