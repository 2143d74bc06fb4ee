package app.mainscreen

import androidx.lifecycle.lifecycleScope
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

/**
 * Called by the banner when it could not be shown: the cross-promo banner takes its place once the
 * activity is resumed.
 */
class BannerCallback(private val activity: ItemsListActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launchWhenResumed {
            CrossPromoBannerLoader(activity).run()
        }
    }
}
