package hi.com.channelpromoter.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text control, such as the discover screen's filter.
 */
class FontTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
