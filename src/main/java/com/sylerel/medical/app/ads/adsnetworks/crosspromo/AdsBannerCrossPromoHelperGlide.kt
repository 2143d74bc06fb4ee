/*
 * Shows a cross-promo banner image inside a host ViewGroup and reports its lifecycle to the caller
 * through crossPromoEventListener. show adds a 50dp-tall ImageView, picks a Glide source from
 * bannerUrl (an http URL or a drawable resource name) and attaches requestListener. A failed load
 * calls the listener with true. A successful load logs a show event, waits the remote-config
 * showTimeout while the view's lifecycle is resumed, then calls it with false. A click logs, marks
 * the link clicked, signals false and then passes the banner uri to clickBannerListener.
 */
package com.sylerel.medical.app.ads.adsnetworks.crosspromo

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sylerel.medical.app.ads.adsnetworks.base.AdsBannerBaseHelper
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.extension.getDrawableResourceId
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.extension.hasDrawableSign
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.extension.hasHttpSign
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.models.BannerData
import com.sylerel.medical.app.utils.analytics.TrackerUtils

import app.init.AppBootstrap
import app.misc.LinkManager
import dimens.DimensionUtils
import extensions.getViewLifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AdsBannerCrossPromoHelperGlide(
    private val parentFrameAds: ViewGroup,
    private var data: BannerData,
    private val crossPromoEventListener: (instantReplaced: Boolean) -> Unit,
    private val clickBannerListener: (bannerUri: String) -> Unit,
) : AdsBannerBaseHelper {
    companion object {
        const val TAG = "AdsBannerCrossPromoHelperGlide"

        /**
         * Click work runs in the view's lifecycle scope, only while resumed. refresh runs before
         * clickBannerListener, so the caller sees the false event before the click callback.
         */
        private fun ImageView.onShowClick(banner: AdsBannerCrossPromoHelperGlide) {
            getViewLifecycleScope().launchWhenResumed {
                TrackerUtils.crosspromo_click(banner.data.id)
                LinkManager.markLinkIdClicked(context, banner.data.id)
                banner.refresh()
                banner.clickBannerListener(banner.data.uri)
            }
        }
    }

    override fun show(activity: Activity, listKeywords: String) {
        val imageView = ImageView(parentFrameAds.context)
        imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The params passed to addView replace the ones set on the line above, so the view fills
        // the parent's width at a fixed 50dp height.
        parentFrameAds.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(50)))
        imageView.setOnClickListener { imageView.onShowClick(this@AdsBannerCrossPromoHelperGlide) }

        // A bannerUrl that matches neither sign, or a drawable name without a resource id, returns
        // early. The empty ImageView stays attached and no listener event fires.
        val requestBuilder = if (data.bannerUrl.hasHttpSign)
            Glide.with(activity.baseContext).load(data.bannerUrl)
        else if (data.bannerUrl.hasDrawableSign) {
            val resourceId = imageView.context.getDrawableResourceId(data.bannerUrl) ?: return
            Glide.with(activity.baseContext).load(resourceId)
        } else
            return
        requestBuilder.listener(requestListener)
            .into(imageView)
    }

    override fun removeFromParent(parentFrameAds: ViewGroup) {
        // nothing
    }

    private val requestListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean,
        ): Boolean {
            crossPromoEventListener(true)
            // Returning false lets Glide go on with its normal failure handling for the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean,
        ): Boolean {
            // The show event and the timeout only run while the parent view's lifecycle is
            // resumed, so the false event can be held back while it is paused.
            parentFrameAds.getViewLifecycleScope().launchWhenResumed {
                withContext(Dispatchers.Default) {
                    TrackerUtils.crosspromo_show(data.id)
                }
                withContext(Dispatchers.IO) {
                    // delay counts milliseconds, so showTimeout is read as milliseconds.
                    delay(AppBootstrap.app.remoteConfig.crossPromoSettings.showTimeout.toLong())
                }
                refresh()
            }
            // Returning false lets Glide set the drawable on the ImageView itself.
            return false
        }
    }

    /**
     * Sends false, meaning not an instant replacement, on the Default dispatcher, so the listener
     * runs off the main thread.
     */
    private suspend fun refresh() {
        withContext(Dispatchers.Default) {
            crossPromoEventListener(false)
        }
    }


    override fun start(activity: Activity) {
        // nothing
    }

    override fun resume(activity: Activity) {
        // nothing
    }

    override fun stop(activity: Activity) {
        // nothing
    }

    override fun pause(activity: Activity) {
        // nothing
    }

    override fun destroy(activity: Activity) {
        // nothing
    }

}
