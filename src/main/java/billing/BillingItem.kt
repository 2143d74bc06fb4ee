package billing

/**
 * A product (sku details) as stored locally. isOnDatabase is the product's "can be purchased"
 * flag: true until a purchase of it is granted.
 */
data class BillingItem(
    val isOnDatabase: Boolean,
    val sku: String,
    val type: String?,
    val price: String?,
    val title: String?,
    val description: String?,
    val originalJson: String?
) {
    companion object {
        const val TABLE = "billing_items"
    }
}
