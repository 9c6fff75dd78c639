package hi.com.channelpromoter.common

import android.content.Context
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * Crops a Glide image to a circle.
 */
class GlideCircleTransform(context: Context?) : CropCircleTransformation(context)
