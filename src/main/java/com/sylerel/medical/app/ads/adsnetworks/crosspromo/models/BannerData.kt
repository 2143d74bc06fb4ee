/*
 * Immutable data class holding one cross-promo banner's id, type, target application id and URI,
 * banner URL, priority and definition text.
 */
package com.sylerel.medical.app.ads.adsnetworks.crosspromo.models

import com.sylerel.medical.app.ads.AdsConst
import com.sylerel.medical.app.data.models.Link

data class BannerData(
    val id: Int,
    val bannerType: AdsConst.CROSS_BANNER_TYPE,
    val applicationId: String,
    val uri: String,
    val bannerUrl: String,
    val priority: Link.PRIORITY,
    val definition: String
)
