package dimens

import display.DisplayUtils

/** Converts dp to pixels for the crosspromo banners, as [DisplayUtils] does. */
object DimensionUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = DisplayUtils.dpToPx(dp)
}
