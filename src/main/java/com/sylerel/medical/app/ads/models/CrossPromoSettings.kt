package com.sylerel.medical.app.ads.models

import android.graphics.Color
import androidx.annotation.Keep

/**
 * Settings of the cross-promo banner (remote key crosspromo_settings, read and written by
 * CrossPromoSettingsAdapter). Colours are ARGB ints; showTimeout is in milliseconds.
 */
@Keep
class CrossPromoSettings() {
    var backgroundColor: Int = Color.parseColor("#5FD1DF")
    var textColor: Int = Color.parseColor("#5C16CC")
    var showTimeout: Int = 45000
    var showLinksInDetailView: Boolean = false
    var crossPromoBannerInterval: Int = 5

    constructor(
        backgroundColor: String,
        textColor: String,
        showTimeout: Int,
        showLinksInDetailView: Boolean,
        crossPromoBannerInterval: Int
    ) : this() {
        this.backgroundColor = Color.parseColor(backgroundColor)
        this.textColor = Color.parseColor(textColor)
        this.showTimeout = showTimeout
        this.showLinksInDetailView = showLinksInDetailView
        this.crossPromoBannerInterval = crossPromoBannerInterval
    }
}
