/*
 * Builds a result from target, chosen by kind. Kind 2 returns the AppBootstrap database for a
 * RefContentProvider's context. Any other kind casts target to ItemsListActivity, so a wrong type
 * throws ClassCastException.
 */
package com.appodeal.ads.context

import androidx.lifecycle.lifecycleScope
import app.init.AppBootstrap
import app.mainscreen.ShowAdsCoroutine
import com.sylerel.medical.app.data.providers.RefContentProvider
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

// Shared factory: kind selects which object is built from target.
internal class ContextInitializer(
    private val kind: Int,
    private val target: Any,
) : () -> Any {

    override fun invoke(): Any =
        when (kind) {
            // Throws NullPointerException if getDatabase returns null.
            2 -> AppBootstrap.getDatabase((target as RefContentProvider).context)!!

            else -> {
                val activity = target as ItemsListActivity
                activity.lifecycleScope.launchWhenResumed {
                    ShowAdsCoroutine(activity).run()
                }
                // Unit is returned at once, and ShowAdsCoroutine runs later, only while the
                // activity is resumed.
                Unit
            }
        }
}
