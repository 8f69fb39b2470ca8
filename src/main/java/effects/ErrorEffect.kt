/*
 * Adds a single translationX animator that swings ±25 pixels, then narrows to 15 and 6, and ends
 * at 0.
 */
package effects

import android.animation.ObjectAnimator
import android.view.View
import viewanimations.ViewAnimation

/**
 * Shakes the view sideways, as an entry error.
 */
class ErrorEffect : ViewAnimation() {
    override fun prepare(target: View) {
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(target, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f)
        )
    }
}
