package dimens

import display.DisplayUtils

/** The crosspromo banners' name for [DisplayUtils]. */
object DimensionUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = DisplayUtils.dpToPx(dp)
}
