package billing

/**
 * The premium row of the local billing database: one row (id 1) while ads are disabled by a
 * purchase, none otherwise.
 */
data class AdsConfig(val isPremium: Boolean) {
    companion object {
        const val TABLE = "ads_config"
    }
}
