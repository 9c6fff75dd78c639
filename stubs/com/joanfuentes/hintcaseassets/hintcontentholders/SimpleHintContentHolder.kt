/*
 * Stand-in for HintCaseAssets' SimpleHintContentHolder (com.joanfuentes.hintcaseassets), which is
 * not served: the hint's text in its style and margins.
 */
package com.joanfuentes.hintcaseassets.hintcontentholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.joanfuentes.hintcase.HintContentHolder

class SimpleHintContentHolder private constructor(private val builder: Builder) : HintContentHolder() {

    override fun getView(parent: ViewGroup): View {
        val resources = builder.context.resources
        val text = TextView(builder.context)
        text.setText(builder.contentTextId)
        text.setTextAppearance(builder.contentStyleId)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        builder.marginIds?.let {
            params.setMargins(resources.getDimensionPixelSize(it[0]), resources.getDimensionPixelSize(it[1]),
                    resources.getDimensionPixelSize(it[2]), resources.getDimensionPixelSize(it[3]))
        }
        text.layoutParams = params
        return text
    }

    class Builder(internal val context: Context) {
        internal var contentTextId = 0
        internal var contentStyleId = 0
        internal var marginIds: IntArray? = null

        fun setContentText(resId: Int): Builder {
            contentTextId = resId
            return this
        }

        /**
         * Ignored, and no title is shown; the real holder styles its title with it.
         */
        fun setTitleStyle(resId: Int) = this

        fun setContentStyle(resId: Int): Builder {
            contentStyleId = resId
            return this
        }

        fun setMarginByResourcesId(left: Int, top: Int, right: Int, bottom: Int): Builder {
            marginIds = intArrayOf(left, top, right, bottom)
            return this
        }

        fun build() = SimpleHintContentHolder(this)
    }
}
