/*
 * Main list screen that sequences startup work and ads. onCreate observes billing state through
 * StartupStepHandler, hides the ad-close strip and, only when StaticData asks for it, opens an
 * install referrer connection reported to ReferrerListener. Show-ads events load ads on a
 * background dispatcher unless the stored preference disables them. A failed consent form is
 * tracked before ads are shown once the screen is resumed. Lifecycle callbacks forward to the
 * shared AdsManager and the optional banner helper.
 */
package com.sylerel.medical.app.ui.mainscreen

import text.LogFormatter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider

import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.ump.ConsentInformation
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ads.adsnetworks.base.AdsBannerBaseHelper
import billing.BillingViewModel
import com.sylerel.medical.app.data.models.StaticData
import app.detail.FunctionObserver
import app.mainscreen.HideAds
import app.mainscreen.ShowAdsClose
import app.mainscreen.loadAds
import app.mainscreen.ShowAdsWhenResumedCoroutine
import app.mainscreen.MainScreenActivity
import app.mainscreen.ReferrerListener
import app.mainscreen.StartupStepHandler
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import events.ShowAdsEvent
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ItemsListActivity : MainScreenActivity() {
    internal val logTag = LogFormatter.concat("ItemsListActivity ", hashCode())

    internal lateinit var adsCloseView: ViewGroup
    internal var adsBannerHelper: AdsBannerBaseHelper? = null

    lateinit var referrerClient: InstallReferrerClient

    internal lateinit var consentInformation: ConsentInformation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        billingViewModel.state.observe(
            this@ItemsListActivity,
            FunctionObserver(DEFAULT_FLAG, StartupStepHandler(1, this))
        )

        adsCloseView = findViewById(R.id.adclose_container)
        adsCloseView.visibility = View.GONE

        // When no referrer is needed, referrerClient stays uninitialized, so getReferrerClient
        // would throw UninitializedPropertyAccessException.
        if (!StaticData.needsInstallReferrer()){
            return
        }

        referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(ReferrerListener(this))
    }

    override fun onShowAds(showAds: ShowAdsEvent) {
        // The stored ads-disabled preference is checked before any coroutine starts, so no ad
        // loading is scheduled at all.
        if (PreferencesHelper.isAdsDisabled(this)) {
            return
        }

        lifecycleScope.launch(Dispatchers.Default) {
            loadAds()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        AdsManager.adsManagerInstance.destroy(this)
        adsBannerHelper?.destroy(this)
    }

    override fun onPause() {
        adsBannerHelper?.pause(this)
        AdsManager.adsManagerInstance.pause(this)

        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
    }

    override fun onResume() {
        super.onResume()

        AdsManager.adsManagerInstance.resume(this)
        adsBannerHelper?.resume(this)
    }

    override fun onStart() {
        super.onStart()

        adsBannerHelper?.start(this)
    }

    override fun onStop() {
        // Here the helper is stopped before super.onStop.
        adsBannerHelper?.stop(this)

        super.onStop()
    }

    internal fun onConsentFormFailed(errorCode: Int?, errorMsg: String?) {
        // Tracked only when both the code and message are present; ads start either way.
        if (errorCode != null && errorMsg != null) {
            TrackerUtils.consent_form_failed(errorCode, errorMsg)
        }

        // launchWhenResumed suspends the block until the lifecycle reaches RESUMED, pauses it
        // while not resumed and cancels it when the activity is destroyed.
        lifecycleScope.launchWhenResumed {
            ShowAdsWhenResumedCoroutine(this@ItemsListActivity).run()
        }
    }

    /** Reloads the list of the current mode. */
    fun refreshItems() {
        // Loader id 0 is restarted with an empty argument bundle: the old loader's data is
        // discarded and this activity's loader callbacks build a new one.
        supportLoaderManager.restartLoader(0, Bundle(), this)
    }

    suspend fun hideAds() = HideAds(this).run()

    suspend fun showAdsClose() = ShowAdsClose(this).run()

    companion object {
        private const val DEFAULT_FLAG = 0
        // This requires the referrer connection to have been started in onCreate; otherwise the
        // lateinit read throws.
        @JvmStatic
        fun getReferrerClient(activity: ItemsListActivity) : InstallReferrerClient {
            return activity.referrerClient
        }
    }
}
