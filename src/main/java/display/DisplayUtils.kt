/*
 * Converts dp to pixels by rounding dp times the system screen density.
 */
package display

import android.content.res.Resources

object DisplayUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
