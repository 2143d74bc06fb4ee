package render

import android.animation.AnimatorSet
import android.content.Context

/**
 * Plays the cross-promo banner's entrance animation.
 */
class CrossPromoRenderer(private val context: Context) {
    var animatorSet: AnimatorSet? = null

    /** Starts the animation; must run on the main thread. */
    fun render() {
        animatorSet?.start()
    }
}
