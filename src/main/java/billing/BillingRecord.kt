package billing

import com.android.billingclient.api.Purchase

/**
 * A purchase as recorded locally: its JSON and signature, from which the Purchase is rebuilt.
 */
data class BillingRecord(val data: String, val signature: String, val id: Long = 0) {

    constructor(purchase: Purchase) : this(purchase.originalJson, purchase.signature)

    val purchase: Purchase get() = Purchase(data, signature)

    companion object {
        const val TABLE = "purchase_table"
    }
}
