/*
 * Robolectric tests of the main list screen's drawer, settings and start-up dialogs. fresh()
 * resets the process and marks the privacy policy accepted, so the consent dialog stays away
 * unless a test clears it. It then reloads StaticData from preferences and clears the restart
 * flag. openList goes through the launcher to the list and waits for rows, while list() builds
 * another list activity directly. Rows are read by laying out the RecyclerView by hand, and
 * started() takes the next intent from the activity or else from the application.
 */
package com.sylerel.medical.app

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.dictionary.database.DictionaryDatabase
import app.mainscreen.MainScreenActivity
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.aboutscreen.AboutActivity
import com.sylerel.medical.app.ui.deeplinks.DeepLinkActivity
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** List modes, drawer actions, settings, rate and privacy dialogs, deep links. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Getters, so each use reads the current application and its default preferences after
     * freshProcess.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun fresh() {
        AppHost.freshProcess()
        prefs.edit().putBoolean("isConsentPrivacyPolicy", true).commit()
        StaticData.load(app, true)
        StaticData.isSettingsChangeNeedRestartApp = false
    }

    private fun openList() = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java).also { waitRows(it) { r -> r.isNotEmpty() } }
    /**
     * Builds and resumes another list activity in the same process without the launcher, for
     * checking what a later start shows.
     */
    private fun list() = Robolectric.buildActivity(ItemsListActivity::class.java).setup().get().also { AppHost.idle() }

    /**
     * Lays out on 1080x4000 so rows become children; rows lacking the id are skipped.
     */
    private fun <T : View> rowViews(a: Activity, id: Int = R.id.textTitle): List<T> {
        val rv = a.findViewById<RecyclerView>(R.id.item_list)
        rv.measure(1080, 4000); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById(id) }
    }

    private fun rows(a: Activity) = rowViews<TextView>(a).map { it.text.toString() }
    private fun waitRows(a: Activity, cond: (List<String>) -> Boolean) = AppHost.waitFor("rows") { cond(rows(a)) }
    /**
     * Some starts are recorded on the activity and others on the application, so the activity is
     * checked first.
     */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    private fun pick(a: MainScreenActivity, id: Long) = AppHost.pick(a, id)

    private fun assertMode(a: MainScreenActivity, rows: List<String>?, title: Int, index: Int, search: Boolean, export: Boolean) {
        waitRows(a) { it == (rows ?: it.sorted().takeIf { r -> r.size == 10 }) }
        assertEquals(a.getString(title), a.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(index, a.findViewById<View>(R.id.side_index).visibility)
        assertEquals(listOf(search, export), listOf(R.id.action_search, R.id.exportData).map { a.toolbar!!.menu.findItem(it).isVisible })
    }

    @Test
    fun drawerSwitchesTheListModesThatSurviveRecreation() {
        openList()
        // A list built directly, so its ActivityController can recreate it.
        val c = Robolectric.buildActivity(ItemsListActivity::class.java).setup()
        pick(c.get(), 1L); assertMode(c.get(), listOf("Copyright"), R.string.Favorites, View.GONE, false, true)
        pick(c.get(), 2L)
        c.recreate(); AppHost.idle()
        val list = c.get()
        assertMode(list, listOf("Bail"), R.string.history, View.GONE, false, true)
        assertTrue(list.toolbar!!.menu.findItem(R.id.clear_history).isVisible)
        pick(list, 100L); assertMode(list, listOf("Copyright office"), R.string.watch_later_list, View.GONE, false, true)
        assertTrue(rowViews<TextView>(list, R.id.textDefinition).single().text.startsWith("How copyright"))
        // Removing the single watch-later row empties that list.
        rowViews<View>(list, R.id.imgRemoveFromWatchList).single().performClick()
        waitRows(list) { it.isEmpty() }
        pick(list, 0L); assertMode(list, null, R.string.app_name, View.VISIBLE, true, false)
        list.searchView!!.setQuery("Bai", false)
        waitRows(list) { it == listOf("Bail") }
        c.recreate(); AppHost.idle()
        assertEquals("Bai", c.get().searchView!!.query.toString())
        waitRows(c.get()) { it == listOf("Bail") }
    }

    @Test
    fun drawerActionsAndSettingsRestartThroughTheLauncher() {
        openList()
        val c = Robolectric.buildActivity(ItemsListActivity::class.java).setup()
        val list = c.get()
        val share = pick(list, 10L)!!
        assertEquals(list.getString(R.string.share_app_title), share.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        assertEquals(list.getString(R.string.our_apps_url), pick(list, 1002L)!!.dataString)
        assertEquals(PremiumBayActivity::class.java.name, pick(list, 1000L)!!.component!!.className)
        val mail = pick(list, 7L)!!
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(list.getString(R.string.emailSupport), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(AboutActivity::class.java.name, pick(list, 4L)!!.component!!.className)
        // Paused and stopped before settings opens, so restart().resume() is the return path on
        // which the changed setting is noticed.
        c.pause().stop()
        val settings = AppHost.start(pick(list, 6L)!!)
        settings.findViewById<View>(R.id.settings_dark_theme).performClick()
        settings.finish()
        c.restart().resume(); AppHost.idle()
        val restart = started(list)
        assertEquals(FirstPrepare::class.java.name, restart.component!!.className)
        assertTrue(list.isFinishing)
        StaticData.theme = StaticData.THEME_LIGHT // only the saved setting may bring the dark theme back
        AppHost.follow(AppHost.start(restart), ItemsListActivity::class.java)
        assertEquals(StaticData.THEME_DARK, StaticData.theme)
    }

    @Test
    fun feedbackEmailFromATermPageNamesTheTerm() {
        val list = openList()
        rowViews<TextView>(list).first { it.text == "Tort" }.performClick()
        // Three seconds of main-looper time lets any delayed work after the tap run before the
        // started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val detail = AppHost.start(started(list))
        AppHost.waitFor("the term's page") { AppHost.texts(detail).contains("Tort") }
        detail.findViewById<View>(R.id.feedBackText).performClick()
        val mail = started(detail)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("/Tort"))
    }

    @Test
    fun aboutDialogResetsTheSettingsToTheirDefaults() {
        StaticData.theme = StaticData.THEME_DARK; StaticData.fontSize = 24; StaticData.images_offline = true
        StaticData.save(app)
        Robolectric.buildActivity(AboutActivity::class.java).setup().get().findViewById<View>(R.id.about_reset).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick(); AppHost.idle()
        StaticData.load(app, true)
        assertEquals(listOf(StaticData.THEME_LIGHT, 16, false, true),
            StaticData.run { listOf(theme, fontSize, images_offline, isSettingsChangeNeedRestartApp) })
    }

    @Test
    fun privacyDialogShowsUntilAcceptedAndCancelClosesTheApp() {
        prefs.edit().putBoolean("isConsentPrivacyPolicy", false).commit()
        val first = openList()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(BUTTON_NEGATIVE).performClick(); AppHost.idle()
        assertTrue(first.isFinishing)
        val again = list()
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(second !== dialog && second.isShowing)
        second.getButton(BUTTON_POSITIVE).performClick(); AppHost.idle()
        assertFalse(again.isFinishing)
        assertTrue(prefs.getBoolean("isConsentPrivacyPolicy", false))
        list()
        // The latest dialog is still second, so the third list showed none.
        assertTrue(ShadowDialog.getLatestDialog() === second)
    }

    @Test
    fun rateDialogShowsOnceAfterEnoughStartsAndDays() {
        val day = 24L * 3600 * 1000
        prefs.edit().putInt("firststartcount", 5).putBoolean("isDetailsStartRate", true)
            .putLong("datefirststart", System.currentTimeMillis() - 2 * day).commit()
        MyApplication.instance!!.remoteConfig.rateDialogDaysDifference = 3
        fun rateShown(a: MainScreenActivity) = a.supportFragmentManager.findFragmentByTag("dlgRate") != null
        assertFalse(rateShown(openList())) // enough starts, too few days
        // Moves the in-memory first-start date back 40 days, so the difference of 2 + 40 = 42 days
        // passes the three-day threshold.
        StaticData.dateFirstStart -= 40 * day
        StaticData.isDetailsStartRate = false
        assertFalse(rateShown(list())) // no term page seen yet
        StaticData.isDetailsStartRate = true
        val shown = list()
        assertTrue(rateShown(shown))
        assertFalse(rateShown(list())) // once: the counters begin again
        val rate = (shown.supportFragmentManager.findFragmentByTag("dlgRate") as DialogFragment).dialog as AlertDialog
        rate.getButton(BUTTON_POSITIVE).performClick(); AppHost.idle()
        assertEquals("market://details?id=" + app.packageName, started(shown).dataString)
        // Reloads the values saved when the rate button was pressed, then pushes starts and age
        // past the thresholds again.
        StaticData.load(app, true)
        StaticData.firstStartCount = 9; StaticData.dateFirstStart -= 40 * day
        assertFalse(rateShown(list())) // rated: never again
    }

    @Test
    fun deepLinkOpensTheListFilteredByItsPageAndTheSharedOrABadLinkTheWholeList() {
        // Starts DeepLinkActivity with the URI, checks that it finishes, then follows into the
        // list it starts and waits for rows.
        fun link(uri: String): ItemsListActivity {
            val deep = AppHost.start(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, DeepLinkActivity::class.java))
            AppHost.idle()
            assertTrue(deep.isFinishing)
            return AppHost.follow(deep, ItemsListActivity::class.java).also { waitRows(it) { r -> r.isNotEmpty() } }
        }
        waitRows(link("https://links.example/legalterminology?page_name=Tort")) { it == listOf("Tort") }
        waitRows(link("https://links.example/legalterminology")) { it.size == 10 } // the shared link
        waitRows(link("mailto:nobody")) { it.size == 10 }
    }
}
