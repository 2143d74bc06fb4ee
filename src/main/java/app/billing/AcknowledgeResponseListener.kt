/*
 * Handles the result of acknowledging one purchase. On an OK code, the repository and purchase go
 * to a background TaskDispatcher task of kind 28. Any other code is only logged.
 */
package app.billing

import androidx.browser.trusted.TaskDispatcher
import app.misc.AppLog
import app.misc.BackgroundExecutor
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.sylerel.medical.app.billingrepo.BillingRepository

/**
 * After a verified purchase is acknowledged, grants it (TaskDispatcher kind 28).
 */
class AcknowledgeResponseListener(
    private val repository: BillingRepository,
    private val purchase: Purchase
) : AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Runs off the callback's thread, and only after the acknowledgement has succeeded.
            BackgroundExecutor.getExecutor().execute(TaskDispatcher(repository, purchase, 28))
        } else {
            // The purchase stays ungranted in this case, and nothing here retries the
            // acknowledgement.
            AppLog.log("BillingRepository", "acknowledgePurchase: " + billingResult.debugMessage)
        }
    }
}
