/*
 * Opens a typed link in one of three ways, chosen by the ordinal of its type. Ordinal 1 hands it
 * to an external ACTION_VIEW handler, 2 shows it in an in-app browser from BrowserBuilder, and any
 * other ordinal starts DetailActivity with the link in the "url" extra. The activity's wait dialog
 * is dismissed once the chosen branch returns.
 */
package app.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import app.util.TypedUrl
import browser.BrowserBuilder
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.detailscreen.DetailActivity

class OpenLinkJob(
    private val linkRequest: TypedUrl,
    private val activity: BaseDetailActivity
) {

    fun run() {
        val type = linkRequest.type
        val link = linkRequest.url
        // The branches use ordinals rather than enum constants, so reordering the type's constants
        // changes which path a link takes.
        when (type.ordinal) {
            // Any app that handles ACTION_VIEW for the link; with none, a toast says so.
            1 -> {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                try {
                    activity.startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, e.message ?: link, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                // every theme other than 0 counts as dark
                val isDarkTheme = StaticData.theme != StaticData.THEME_LIGHT
                val builder = BrowserBuilder(activity)
                // darkTheme is set on every version. Only the theme resource below depends on the
                // SDK level.
                builder.darkTheme = isDarkTheme

                // The web view theme is only set on Android 10 (Q) and higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    builder.theme = if (isDarkTheme) {
                        R.style.FinestWebViewTheme_Dark
                    } else {
                        R.style.FinestWebViewTheme_Light
                    }
                }

                builder.show(link)
            }
            else -> {
                val intent = Intent(activity, DetailActivity::class.java)
                intent.putExtra("url", link)
                activity.startActivity(intent)
            }
        }
        // dismissAllowingStateLoss lets this run even after the activity has saved its state,
        // where a plain dismiss would throw.
        activity.waitDialog.dismissAllowingStateLoss()
    }

}
