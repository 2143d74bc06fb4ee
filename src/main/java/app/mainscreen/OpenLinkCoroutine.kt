/*
 * Opens a chosen link in one of three ways, picked by its link type. It then closes the host's
 * wait dialog, which ShowInterstitialCoroutine shows before the interstitial ad.
 */
package app.mainscreen

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import app.detail.LinkInfo
import browser.BrowserBuilder

internal class OpenLinkCoroutine(
    private val item: LinkInfo,
    private val host: MainScreenActivity,
) {

    fun run() {
        val url = item.url
        // Ordinal 1 opens the link externally, 2 in the in-app web view, any other in DetailActivity.
        when (item.linkType.ordinal) {
            1 -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                host.startActivity(intent)
            }

            2 -> {
                val webViewBuilder = BrowserBuilder(host)
                // A null theme counts as dark, so only THEME_LIGHT gives a light browser; for
                // example, theme == THEME_LIGHT makes isDark false.
                val isDark =
                    StaticData.theme?.let { theme -> theme != StaticData.THEME_LIGHT } ?: true
                webViewBuilder.darkTheme = isDark
                // The style resource is set only on Android 10 (API 29) and above; older devices
                // get only the darkTheme flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    webViewBuilder.theme = if (isDark)
                        R.style.FinestWebViewTheme_Dark
                    else
                        R.style.FinestWebViewTheme_Light
                }
                webViewBuilder.show(url)
            }

            else -> {
                val detailIntent = Intent(host, DetailActivity::class.java)
                detailIntent.putExtra("url", url)
                host.startActivity(detailIntent)
            }
        }
        // Runs after every branch. The state-loss variant avoids an exception if the activity has
        // already saved its state.
        host.waitDialog.dismissAllowingStateLoss()
    }

}
