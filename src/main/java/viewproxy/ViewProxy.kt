/*
 * Every property and setter writes straight through to the wrapped view. Instances are made only
 * through wrap.
 */
package viewproxy

import android.view.View

/**
 * Sets a view's transform. Views have their own transform properties on every supported API
 * level, so no proxy is needed and the setters go straight to the view.
 */
class ViewProxy private constructor(private val view: View) {
    /**
     * Each Value property reads and writes the view property of the same name without the suffix.
     */
    var scaleXValue: Float
        get() = view.scaleX
        set(value) {
            view.scaleX = value
        }
    var scaleYValue: Float
        get() = view.scaleY
        set(value) {
            view.scaleY = value
        }
    var rotationValue: Float
        get() = view.rotation
        set(value) {
            view.rotation = value
        }
    var rotationXValue: Float
        get() = view.rotationX
        set(value) {
            view.rotationX = value
        }
    var rotationYValue: Float
        get() = view.rotationY
        set(value) {
            view.rotationY = value
        }

    fun setAlpha(alpha: Float) = view.setAlpha(alpha)
    fun setTranslationX(x: Float) = view.setTranslationX(x)
    fun setTranslationY(y: Float) = view.setTranslationY(y)
    fun setPivotX(x: Float) = view.setPivotX(x)
    fun setPivotY(y: Float) = view.setPivotY(y)
    /**
     * Calls may be bracketed between beginUpdate and endUpdate; only endUpdate acts, by asking the
     * view to redraw.
     */
    fun beginUpdate() {}
    fun endUpdate() = view.invalidate()

    companion object {
        // Constant false, which matches the direct setters above.
        val needsProxy = false
        fun wrap(view: View) = ViewProxy(view)
    }
}
