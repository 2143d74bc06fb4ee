package billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.sylerel.medical.app.billingrepo.BillingRepository

/**
 * The premium state for the screens: the stored premium row, or AdsConfig(false) while there is
 * none, so observers never get null. Typed LiveData<Any> as AppUtil.zipLiveData takes it; the
 * value is always an AdsConfig.
 */
class BillingViewModel : ViewModel() {
    @Suppress("UNCHECKED_CAST")
    val state: LiveData<Any> = Transformations.map(
        BillingRepository.instanceRes.premiumInfo as LiveData<AdsConfig?>
    ) { it ?: AdsConfig(false) as Any }
}
