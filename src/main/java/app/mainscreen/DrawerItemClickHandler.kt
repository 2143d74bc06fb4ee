/*
 * Maps a tapped drawer item to what the main screen does next. List-mode items change the
 * activity's selected mode and rebuild its list through loader 0, with the activity as the loader
 * callbacks. The other items open settings, about or premium purchase, a share chooser, the apps
 * page or a support email. An identifier not listed matches no branch and does nothing.
 */
package app.mainscreen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.aboutscreen.AboutActivity
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.ui.settings.SettingsActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import mail.EmailSender

/**
 * The navigation drawer's item clicks. Identifiers 0 (all terms), 1 (favorites), 2 (history) and
 * 100 (watch later) switch the list mode; the others start an action. Returning false lets the
 * drawer close.
 */
class DrawerItemClickHandler(private val activity: MainScreenActivity) : Drawer.OnDrawerItemClickListener {

    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>): Boolean {
        when (val id = drawerItem.identifier) {
            0L, 1L, 2L, 100L -> {
                activity.selectedMenuItem = id
                // restartLoader drops any load already running and queries again, so the list
                // follows the mode stored on the line above.
                activity.supportLoaderManager.restartLoader(0, null, activity)
                // The options menu follows the mode (onPrepareOptionsMenu).
                activity.invalidateOptionsMenu()
            }
            6L -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            10L -> shareApp()
            1002L -> openUrl(activity.getString(R.string.our_apps_url))
            1000L -> PremiumBayActivity.startPremiumBayActivity(R.string.BuyEventStartFromMenu, activity)
            // EmailSender receives the support address, the app name, the current language from
            // StaticData and an empty string.
            7L -> EmailSender.sendEmail(
                activity,
                activity.getString(R.string.emailSupport),
                activity.getString(R.string.app_name),
                StaticData.lang,
                ""
            )
            4L -> activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
        return false
    }

    private fun shareApp() {
        // The chooser title is localized through the remote-config dialog strings; instance!!
        // throws if the application object has not been set.
        val strings = MyApplication.instance!!.remoteConfig.dialogStrings
        // The share text embeds the app name and a Play Store link built from the package name, so
        // the link follows the installed app's id.
        val text = activity.getString(
            R.string.share_app_text,
            activity.getString(R.string.app_name),
            "https://play.google.com/store/apps/details?id=" + activity.packageName
        )
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, strings.localize(activity, R.string.share_app_title)))
    }

    private fun openUrl(url: String) {
        try {
            // ACTION_VIEW lets the system choose a handler for the URL, and startActivity throws
            // when none is installed.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No browser or store app: nothing to open.
        }
    }
}
