/*
 * Shows the gallery view of a term with a banner ad strip. onCreate binds TermDetailViewModel to
 * the intent extras and zips its detail data with BillingViewModel state, passing each combined
 * value to GalleryAdsObserver. A show-ads event loads the banner with LoadGalleryBanner on a
 * background dispatcher. Lifecycle callbacks forward to the shared AdsManager and to
 * adsBannerHelper, which the null-safe calls skip while it is unset.
 */
package com.sylerel.medical.app.ui.galleryscreen

import text.LogFormatter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider

import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.ads.adsnetworks.base.AdsBannerBaseHelper
import billing.BillingViewModel
import app.detail.TermDetailViewModel
import app.detail.FunctionObserver
import gallery.BaseGalleryActivity
import gallery.GalleryAdsObserver
import gallery.LoadGalleryBanner
import util.AdsShowGalleryEvent
import app.util.AppUtil
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryActivity : BaseGalleryActivity() {
    private val logTag = LogFormatter.concat("GalleryActivity ", hashCode())

    internal lateinit var adsCloseView: LinearLayout
    internal var adsBannerHelper: AdsBannerBaseHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val provider = ViewModelProvider(this)
        val detailViewModel = provider.get(TermDetailViewModel::class.java)
        // Starting this activity without extras throws here, before the observer is attached.
        detailViewModel.bind(intent.extras!!)

        val billingViewModel = provider.get(BillingViewModel::class.java)
        AppUtil.zipLiveData(detailViewModel.detailData, billingViewModel.state).observe(
            this,
            FunctionObserver(
                4,
                GalleryAdsObserver(this)
            )
        )

        adsCloseView = findViewById(R.id.adclose_container)
        // The strip is hidden at start, and since the view is lateinit this assignment must come
        // before any read.
        adsCloseView.visibility = View.GONE
    }

    override fun onShowAds(showAds: AdsShowGalleryEvent) {
        // The banner loader runs off the main thread, so its view updates must be posted back to
        // it.
        lifecycleScope.launch(Dispatchers.Default) {
            LoadGalleryBanner(this@GalleryActivity,showAds).run()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        AdsManager.adsManagerInstance.destroy(this /* Activity */)
        // Destruction runs after super.onDestroy, and pausing below runs before super.onPause,
        // while resume and start run after their super calls.
        adsBannerHelper?.destroy(this)
    }

    override fun onPause() {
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
