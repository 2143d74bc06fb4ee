package utils

import android.content.res.Resources

/** Screen size conversions for views built in code. */
object AppLogger2 {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
