/*
 * Shows the premium offer. Two LiveData observers from BillingRepository keep the screen current:
 * the product list is drawn as text lines, and the premium status disables the buy button and
 * shows the active message. A buy tap takes a product from the latest list and starts the Play
 * Billing flow from its stored JSON. The screen is opened through startPremiumBayActivity with a
 * source string, which onCreate reports to TrackerUtils.
 */
package com.sylerel.medical.app.ui.premiumscreen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import billing.AdsConfig
import billing.BillingItem
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.billingrepo.BillingRepository
import com.sylerel.medical.app.utils.analytics.TrackerUtils

/**
 * The premium (no ads) offer: the products with their prices and a buy button that launches the
 * billing flow. The purchase itself is granted by BillingRepository once billing reports it.
 */
class PremiumBayActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SOURCE = "source"

        /** @param messageId where the screen is opened from (a BuyEventStartFrom... string) */
        @JvmStatic
        fun startPremiumBayActivity(@StringRes messageId: Int, context: Context) {
            val intent = Intent(context, PremiumBayActivity::class.java)
                .putExtra(EXTRA_SOURCE, context.getString(messageId))
            // A context that is not an activity has no task to start the screen in, so
            // startActivity needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * A getter, so each access reads BillingRepository.instanceRes again.
     */
    private val repository: BillingRepository get() = BillingRepository.instanceRes
    /**
     * The latest list the observer delivered; it stays empty until the first emission, and a buy
     * tap before then ends with the unavailable message.
     */
    private var products: List<BillingItem> = emptyList()
    private var isPremium = false

    private lateinit var productsView: TextView
    private lateinit var buyButton: Button
    private lateinit var statusView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_bay)
        productsView = findViewById(R.id.premium_products)
        buyButton = findViewById(R.id.premium_buy)
        statusView = findViewById(R.id.premium_status)

        TrackerUtils.premium_screen_show(intent.getStringExtra(EXTRA_SOURCE) ?: "")

        // The observers are bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        @Suppress("UNCHECKED_CAST")
        (repository.inAppSkuDetails as androidx.lifecycle.LiveData<List<BillingItem>>).observe(this, Observer { items ->
            products = items ?: emptyList()
            productsView.text = if (products.isEmpty()) {
                getString(R.string.premium_products_unavailable)
            } else {
                // Each line is the title (or the sku when the title is null), two spaces, then the
                // price. Example: "Premium  1.99".
                products.joinToString("\n") { (it.title ?: it.sku) + "  " + (it.price ?: "") }
            }
        })
        @Suppress("UNCHECKED_CAST")
        (repository.premiumInfo as androidx.lifecycle.LiveData<AdsConfig?>).observe(this, Observer { info ->
            isPremium = info?.isPremium == true
            buyButton.isEnabled = !isPremium
            // When the status is not premium, the status text is left as it is.
            if (isPremium) statusView.text = getString(R.string.premium_active)
        })

        buyButton.setOnClickListener { launchBillingFlow() }
    }

    /**
     * Launches the purchase of the first product the store returned that can still be bought. The result arrives in
     * BillingRepository.onPurchasesUpdated.
     */
    private fun launchBillingFlow() {
        // Takes the first product flagged isOnDatabase.
        val item = products.firstOrNull { it.isOnDatabase }
        // With no such product, the sku falls back to productIds[0] for the tracking event only;
        // the purchase then stops at the null JSON below.
        val sku = item?.sku ?: repository.productIds[0]
        TrackerUtils.premium_buy_click(sku)
        val client = repository.billingClient
        if (client == null) {
            statusView.text = getString(R.string.premium_purchase_not_completed)
            return
        }
        // Only a product the store returned can be bought.
        val json = item?.originalJson
        if (json == null) {
            statusView.text = getString(R.string.premium_products_unavailable)
            return
        }
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(SkuDetails(json))
            .build()
        // The call only opens the store's purchase screen; a code other than OK means it did not
        // open.
        val result = client.launchBillingFlow(this, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            statusView.text = getString(R.string.premium_purchase_not_completed)
        }
    }
}
