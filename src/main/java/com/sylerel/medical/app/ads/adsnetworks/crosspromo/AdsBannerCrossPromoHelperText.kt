/*
 * Shows a one-line text cross-promo banner inside a supplied container and later runs a randomly
 * chosen entrance animation on it. `show` inflates the banner layout, styles it from the remote
 * cross-promo settings, fills it from the current `data` and wires two click paths. It then starts
 * a coroutine tied to the container's lifecycle that waits, animates, waits again and reports
 * `false` to `crossPromoEventListener`. The remaining lifecycle overrides do nothing.
 */
package com.sylerel.medical.app.ads.adsnetworks.crosspromo

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import animations.CrossPromoAnimations
import app.init.AppBootstrap
import com.sylerel.medical.app.ads.adsnetworks.base.AdsBannerBaseHelper
import com.sylerel.medical.app.ads.adsnetworks.crosspromo.models.BannerData
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import dimens.DimensionUtils
import app.misc.LinkManager
import render.CrossPromoRenderer
import extensions.getViewLifecycleScope
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AdsBannerCrossPromoHelperText(
    private val adsContainer: ViewGroup,
    var data: BannerData,
    private val crossPromoEventListener: (Boolean) -> Unit,
    private val clickBannerListener: (String) -> Unit,
) : AdsBannerBaseHelper {

    /**
     * The inflated view is not attached on inflation, so it joins the container only through the
     * `addView` call below.
     */
    override fun show(activity: Activity, listKeywords: String) {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.banner_crosspromo_ads, adsContainer, false)

        view.apply {
            setBackgroundColor(AppBootstrap.app.remoteConfig.crossPromoSettings.backgroundColor)

            findViewById<TextView>(R.id.text_crosspromo).apply {
                // `definition` is parsed as HTML, so markup in the promo text is rendered rather
                // than shown as literal tags.
                text = Html.fromHtml(data.definition)
                setTextColor(AppBootstrap.app.remoteConfig.crossPromoSettings.textColor)
            }

            findViewById<ImageView>(R.id.icon_close_ads).setOnClickListener {
                onCloseIconClick(view, it)
            }
        }

        // The click handler sits on the container, not on the inflated view, so a tap anywhere in
        // the container opens the promotion, while the close icon keeps its own handler.
        adsContainer.setOnClickListener {
            onBannerClick(this, activity, it)
        }

        // The height is a fixed 50 dp converted to pixels, and the width fills the parent.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(50))
        adsContainer.addView(view, params)

        // `launchWhenResumed` suspends the block while the lifecycle is below resumed, so the
        // delays and animation only progress while the screen is resumed.
        adsContainer.getViewLifecycleScope().launchWhenResumed {
            withContext(Dispatchers.Default) {
                delay(AppBootstrap.app.remoteConfig.crossPromoSettings.crossPromoBannerInterval.toLong())
            }

            // Pick one of the entrance animations at random
            val crossPromoRenderer = CrossPromoRenderer(adsContainer.context)
            // `nextInt(10)` yields 0 to 9. Values 1 to 9 map to the matching animation, and 0
            // falls to `else`, so each of the ten animations is equally likely. For example, 7
            // selects `animation7`.
            crossPromoRenderer.animatorSet = when (Random().nextInt(10)) {
                1 -> CrossPromoAnimations.animation1(adsContainer)
                2 -> CrossPromoAnimations.animation2(adsContainer)
                3 -> CrossPromoAnimations.animation3(adsContainer)
                4 -> CrossPromoAnimations.animation4(adsContainer)
                5 -> CrossPromoAnimations.animation5(adsContainer)
                6 -> CrossPromoAnimations.animation6(adsContainer)
                7 -> CrossPromoAnimations.animation7(adsContainer)
                8 -> CrossPromoAnimations.animation8(adsContainer)
                9 -> CrossPromoAnimations.animation9(adsContainer)
                else -> CrossPromoAnimations.animation0(adsContainer)
            }
            withContext(Dispatchers.Main) {
                crossPromoRenderer.render()
            }
            // After the animation is started, the banner stays for `showTimeout` milliseconds
            // before the listener is told `false`.
            delay(AppBootstrap.app.remoteConfig.crossPromoSettings.showTimeout.toLong())
            crossPromoEventListener(false)
        }
    }

    /**
     * These lifecycle hooks are empty. The banner's timing is driven only by the coroutine in
     * `show`.
     */
    override fun removeFromParent(parentFrameAds: ViewGroup) {
    }

    override fun start(activity: Activity) {
    }

    override fun resume(activity: Activity) {
    }

    override fun pause(activity: Activity) {
    }

    override fun stop(activity: Activity) {
    }

    override fun destroy(activity: Activity) {
    }

    companion object {
        const val TAG = "AdsBannerCrossPromoHelperText"

        /**
         * The click is tracked and the link id is marked as clicked before the listener gets
         * `false`. Only then is the promo `uri` handed to `clickBannerListener`.
         */
        private fun onBannerClick(self: AdsBannerCrossPromoHelperText, activity: Activity, view: View) {
            val data = self.data
            TrackerUtils.crosspromo_click(data.id)
            LinkManager.markLinkIdClicked(activity, data.id)
            self.crossPromoEventListener(false)

            //Clicked
            val uri = data.uri
            self.clickBannerListener(uri)
        }

        /**
         * Tapping the close icon records an analytics event and opens the premium purchase screen.
         */
        private fun onCloseIconClick(view: View, closeIcon: View?) {
            TrackerUtils.crosspromo_icon_close_ads_premium_bay()
            PremiumBayActivity.startPremiumBayActivity(R.string.BuyEventStartFromAds, view.context)
        }
    }
}
