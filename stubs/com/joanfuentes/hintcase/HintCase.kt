/*
 * Stand-in for HintCase (com.joanfuentes.hintcase), which is not served: a small working
 * replacement that lays a dimmed hint over the screen, next to its target; a tap hides it. The
 * shapes and animators only name how the original draws it.
 */
package com.joanfuentes.hintcase

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class Shape

abstract class ShapeAnimator

abstract class HintContentHolder {
    abstract fun getView(parent: ViewGroup): View
}

class HintCase(private val parent: View) {

    private var target: View? = null
    private var hintBlock: HintContentHolder? = null

    /** The hint on the screen, or null when it is not shown. */
    var view: View? = null
        private set

    /**
     * The shape is ignored and nothing is cut out; the real HintCase leaves the target visible
     * through the dimmed layer.
     */
    fun setTarget(target: View, shape: Shape): HintCase {
        this.target = target
        return this
    }

    fun setShapeAnimators(showShapeAnimator: ShapeAnimator, hideShapeAnimator: ShapeAnimator) = this

    fun setHintBlock(hintBlock: HintContentHolder): HintCase {
        this.hintBlock = hintBlock
        return this
    }

    fun show() {
        val root = parent as ViewGroup
        val overlay = FrameLayout(root.context)
        overlay.setBackgroundColor(Color.argb(204, 0, 0, 0))
        hintBlock?.let {
            val content = it.getView(overlay)
            val location = IntArray(2)
            target?.getLocationInWindow(location)
            content.translationY = (location[1] + (target?.height ?: 0)).toFloat()
            overlay.addView(content)
        }
        overlay.setOnClickListener { hide() }
        root.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view = overlay
    }

    fun hide() {
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }
}
