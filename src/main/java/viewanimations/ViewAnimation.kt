package viewanimations

import android.view.View
import animators.AnimatorBase

/**
 * An animation of one view: prepare adds its animators to the set for that view.
 */
abstract class ViewAnimation {
    var duration = 1000L
    val animatorSet = AnimatorBase()

    abstract fun prepare(target: View)
}
