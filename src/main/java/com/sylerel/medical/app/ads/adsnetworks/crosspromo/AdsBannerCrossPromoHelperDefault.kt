/*
 * Fills an ad container with a house banner that promotes the premium purchase instead of a
 * network ad. show adds a 50dp-high image picked at random from four drawables and makes a tap
 * open the premium purchase screen. After a remote-config timeout, show calls
 * crossPromoEventListener with false. The other AdsBannerBaseHelper methods do nothing here, so
 * the added view stays in parentFrameAds.
 */
package com.sylerel.medical.app.ads.adsnetworks.crosspromo

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.init.AppBootstrap
import com.sylerel.medical.app.ads.adsnetworks.base.AdsBannerBaseHelper
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import dimens.DimensionUtils
import extensions.getViewLifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Random

class AdsBannerCrossPromoHelperDefault(
    private val parentFrameAds: ViewGroup,
    private val crossPromoEventListener: (isPurchased: Boolean) -> Unit
) : AdsBannerBaseHelper {

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun show(activity: Activity, listKeywords: String) {

        val imageView = ImageView(parentFrameAds.context)
        imageView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // The params passed here replace the MATCH_PARENT ones set above, so the banner is full
        // width but 50dp tall.
        parentFrameAds.addView(
            imageView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(50)
            )
        )
        imageView.setOnClickListener { view ->
            TrackerUtils.crosspromo_banner_close_ads_premium_bay()

            PremiumBayActivity.startPremiumBayActivity(
                R.string.BuyEventStartFromAds,
                parentFrameAds.context
            )

        }


        // nextInt(4) returns a value from 0 to 3, and the else branch covers 3, so each of the
        // four drawables can be chosen.
        val random = Random(System.currentTimeMillis())
        val randomInt = random.nextInt(4)
        when (randomInt) {
            0 -> {
                imageView.setImageResource(R.drawable.banner_premium_0)
            }

            1 -> {
                imageView.setImageResource(R.drawable.banner_premium_1)
            }

            2 -> {
                imageView.setImageResource(R.drawable.banner_premium_2)
            }

            else -> {
                imageView.setImageResource(R.drawable.banner_premium_3)
            }
        }

        val lifecycleScope = parentFrameAds.getViewLifecycleScope()
        // The block proceeds only while the lifecycle is at least resumed; delay reads the timeout
        // value as milliseconds.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.IO) {
                delay(
                    AppBootstrap.app.remoteConfig.crossPromoSettings.showTimeout.toLong()
                )
            }
            // Reached after the timeout with false, whether or not the banner was tapped.
            crossPromoEventListener(false)

        }

    }

    override fun destroy(activity: Activity) {

    }

    override fun pause(activity: Activity) {

    }

    override fun removeFromParent(parentFrameAds: ViewGroup) {

    }

    override fun resume(activity: Activity) {

    }

    override fun start(activity: Activity) {
    }

    override fun stop(activity: Activity) {

    }

}
