/*
 * Subclasses fill animatorSet in prepare. duration defaults to one second and is only stored here,
 * not applied to the set.
 */
package viewanimations

import android.animation.AnimatorSet
import android.view.View

/**
 * An animation of one view: prepare adds its animators to the set for that view.
 */
abstract class ViewAnimation {
    var duration = 1000L
    val animatorSet = AnimatorSet()

    abstract fun prepare(target: View)
}
