/*
 * Shows a term's details with a banner ad strip whose display depends on both the term data and
 * billing state. onCreate binds TermDetailViewModel to the intent extras, zips its detail data
 * with BillingViewModel state and feeds each combined value to DetailAdsObserver. A show-ads event
 * then loads the banner through LoadDetailBanner off the main thread. The lifecycle callbacks
 * forward pause, resume and destroy to the shared AdsManager and to adsBannerHelper, which the
 * null-safe calls skip while it is unset.
 */
package com.sylerel.medical.app.ui.detailscreen

import text.LogFormatter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider

import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ads.adsnetworks.base.AdsBannerBaseHelper
import billing.BillingViewModel
import app.detail.BaseDetailActivity
import app.detail.TermDetailViewModel
import app.detail.DetailAdsObserver
import app.detail.FunctionObserver
import app.detail.HideAds
import app.detail.LoadDetailBanner
import app.misc.AppLog
import app.util.AdsShowEvent
import app.util.AppUtil
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DetailActivity : BaseDetailActivity() {
    internal val logTag = LogFormatter.concat("DetailActivity ", hashCode())

    internal lateinit var adsCloseView: ViewGroup
    internal var adsBannerHelper: AdsBannerBaseHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val provider = ViewModelProvider(this)
        val detailViewModel = provider.get(TermDetailViewModel::class.java)
        // The activity must be started with extras; a null bundle throws here before any observer
        // is attached.
        detailViewModel.bind(intent.extras!!)

        val billingViewModel = provider.get(BillingViewModel::class.java)

        AppUtil.zipLiveData(detailViewModel.detailData, billingViewModel.state)
            .observe(this,FunctionObserver(1,DetailAdsObserver(this)))

        // The strip is hidden at start, and since the view is lateinit it must be assigned here
        // before anything reads it.
        adsCloseView = findViewById(R.id.adclose_container)
        adsCloseView.visibility = View.GONE
    }

    override fun onShowAds(showAds: AdsShowEvent) {
        // LoadDetailBanner runs on a background pool thread, so any view work it does has to be
        // posted back to the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            LoadDetailBanner(this@DetailActivity,showAds).run()
        }
    }

    /**
     * Clears the ad frame before a banner is put in it.
     */
    fun clearAdFrame(adFrame: ViewGroup) {
        adFrame.removeAllViews()
        adsBannerHelper?.removeFromParent(adFrame)
    }

    /**
     * The cross-promo banner was closed: the ad strip goes away.
     */
    fun handleAdClosedNoReward() {
        // Callable from any thread: HideAds is posted to the main thread, where view changes must
        // happen.
        runOnUiThread { HideAds(this).run() }
    }

    fun log(message: String) {
        AppLog.log(logTag, message)
    }

    override fun onDestroy() {
        super.onDestroy()

        AdsManager.adsManagerInstance.destroy(this /* Activity */)
        adsBannerHelper?.destroy(this)
    }

    override fun onPause() {
        // The helper is paused before super.onPause, and the onResume below resumes it only after
        // super.onResume, so the two mirror each other.
        adsBannerHelper?.pause(this)
        AdsManager.adsManagerInstance.pause(this /* Activity */)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        AdsManager.adsManagerInstance.resume(this /* Activity */)
        adsBannerHelper?.resume(this)
    }

    override fun onStart() {
        super.onStart()

        adsBannerHelper?.start(this)
    }

    override fun onStop() {
        super.onStop()

        adsBannerHelper?.stop(this)
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
