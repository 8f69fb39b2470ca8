package animators

import android.animation.Animator
import android.animation.AnimatorSet

/**
 * The set of animators a view animation plays together.
 */
class AnimatorBase {
    interface Listener : Animator.AnimatorListener

    private val set = AnimatorSet()

    var startDelay: Long
        get() = set.startDelay
        set(value) {
            set.startDelay = value
        }

    fun clearInterpolator() {
        set.interpolator = null
    }

    fun addListener(listener: Listener) = set.addListener(listener)
    fun playTogether(vararg animators: Animator) = set.playTogether(*animators)
    fun setDuration(duration: Long) = set.setDuration(duration)
    fun start() = set.start()
}
