package com.sylerel.medical.app.ads

/**
 * Names of ad networks, ad formats and cross-promo banner kinds, as handed to the tracker.
 */
object AdsConst {
    enum class NETWORKS { APPODEAL, CROSSPROMO }

    enum class AD_FORMAT { BANNER, INTERSTITIAL, REWARDED }

    enum class CROSS_BANNER_TYPE { TEXT, IMAGE, DEFAULT }

    /** Key of the Appodeal settings in adsnetworks.json (RemoteConfigManager.adsNetworksData). */
    const val APPODEAL_KEY = "appodeal"
}
