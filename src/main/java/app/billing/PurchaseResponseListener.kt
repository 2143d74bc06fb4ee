/*
 * Receives BillingRepository's purchase and product-detail query results and turns each OK result
 * into background TaskDispatcher work. Any other code, or a null detail list, is only logged. No
 * result is applied on the calling thread.
 */
package app.billing

import androidx.browser.trusted.TaskDispatcher
import app.misc.AppLog
import app.misc.BackgroundExecutor
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.sylerel.medical.app.billingrepo.BillingRepository

/**
 * Answers BillingRepository's two queries: the owned purchases rebuild the local purchase state
 * (TaskDispatcher kind 26), each product's details are stored (kind 27), on the background
 * executor.
 */
class PurchaseResponseListener(private val repository: BillingRepository) :
    PurchasesResponseListener, SkuDetailsResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // HashSet gives the task its own copy and drops duplicates by Purchase equality. An
            // empty list still queues a task with an empty set.
            BackgroundExecutor.getExecutor().execute(TaskDispatcher(repository, HashSet(purchases), 26))
        } else {
            AppLog.log("BillingRepository", "queryPurchases: " + billingResult.debugMessage)
        }
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        // An OK code with a null list counts as a failure and is logged. An empty list queues
        // nothing and logs nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            for (skuDetails in skuDetailsList) {
                // Each product is stored in its own task, so the stores may finish in any order.
                BackgroundExecutor.getExecutor().execute(TaskDispatcher(repository, skuDetails, 27))
            }
        } else {
            AppLog.log("BillingRepository", "querySkuDetails: " + billingResult.debugMessage)
        }
    }
}
