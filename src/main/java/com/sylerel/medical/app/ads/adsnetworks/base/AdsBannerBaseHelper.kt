package com.sylerel.medical.app.ads.adsnetworks.base

import android.app.Activity
import android.view.ViewGroup

/**
 * A banner in an ad slot, whatever network fills it.
 */
interface AdsBannerBaseHelper {
    fun show(activity: Activity, listKeywords: String)
    fun start(activity: Activity)
    fun resume(activity: Activity)
    fun pause(activity: Activity)
    fun stop(activity: Activity)
    fun destroy(activity: Activity)
    fun removeFromParent(parentFrameAds: ViewGroup)
}
