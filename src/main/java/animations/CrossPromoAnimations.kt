/*
 * Builds unstarted AnimatorSets that bring a view group from an offset, shrunk, rotated or
 * transparent state back to its resting state (alpha 1, translation 0, scale 1, rotation 0). The
 * caller must start each set. Offsets are read from the view's width and height when the function
 * is called, so calling before layout gives 0 and no movement.
 */
package animations

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

/**
 * The ten entrance animations of the cross-promo banner, each on the banner's container.
 */
object CrossPromoAnimations {
    /**
     * Applied to the whole set, so it also overrides the duration of every child animator.
     */
    private const val DURATION = 600L

    private fun set(vararg animators: ObjectAnimator): AnimatorSet =
        AnimatorSet().apply {
            // All animators start together and run in parallel, not one after another.
            playTogether(*animators)
            duration = DURATION
        }

    private fun fade(view: View) = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)

    @JvmStatic fun animation0(view: ViewGroup) = set(fade(view))
    /**
     * Starts one full width to the left of its laid-out position, e.g. width 400 gives -400 to 0.
     */
    @JvmStatic fun animation1(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.width.toFloat(), 0f))
    @JvmStatic fun animation2(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.width.toFloat(), 0f))
    @JvmStatic fun animation3(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.height.toFloat(), 0f))
    @JvmStatic fun animation4(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f))
    @JvmStatic fun animation5(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.ROTATION_X, 90f, 0f), fade(view))
    @JvmStatic fun animation6(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.ROTATION_Y, 90f, 0f), fade(view))
    /**
     * Starts 20% larger and shrinks to normal size while fading in, instead of growing from zero.
     */
    @JvmStatic fun animation7(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.2f, 1f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.2f, 1f), fade(view))
    @JvmStatic fun animation8(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.height.toFloat(), 0f), fade(view))
    @JvmStatic fun animation9(view: ViewGroup) = set(ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f), fade(view))
}
