/*
 * Robolectric tests of the list screen's actions: search, export and import of favourites and
 * history, and clearing history. setUp starts a fresh app, follows into ItemsListActivity and
 * waits for its ten terms. Helpers switch the list mode through the drawer, fire toolbar items,
 * press dialog buttons, and drive the export dialog through a picker result. Actions that need an
 * unlock go through a rewarded-ad offer unless a premium purchase was delivered first. The
 * event-bus registration would outlive a test if tearDown did not remove it.
 */
package com.sylerel.medical.app

import android.app.Activity
import android.app.Instrumentation
import android.app.SearchManager
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dictionary.database.DictionaryDatabase
import androidx.browser.trusted.TaskDispatcher
import com.android.billingclient.api.Purchase
import com.sylerel.medical.app.billingrepo.BillingRepository
import com.appodeal.ads.Appodeal
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import dialog.export.ExportImportDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.time.Duration
import androidx.appcompat.app.AlertDialog as CompatDialog

@RunWith(RobolectricTestRunner::class)
class ListActionsTest {
    /**
     * Set in setUp; every helper reads it.
     */
    private lateinit var list: ItemsListActivity

    @Before
    fun setUp() {
        AppHost.freshProcess()
        list = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java)
        // Ten rows is the full term list in this data.
        AppHost.waitFor("terms") { titles().size == 10 }
    }

    /** The list stays resumed after a test: it leaves the event bus (a singleton). */
    @After
    fun tearDown() = EventBus.getDefault().unregister(list)

    /**
     * Measures and lays out the RecyclerView on a fixed 1080x4000 area so its rows exist as
     * children, then reads each row's title. Rows without a textTitle view are skipped.
     */
    private fun titles(): List<String> {
        val r = list.findViewById<RecyclerView>(R.id.item_list)
        r.measure(1080, 4000); r.layout(0, 0, 1080, 4000)
        return (0 until r.childCount).mapNotNull { r.getChildAt(it).findViewById<TextView>(R.id.textTitle)?.text?.toString() }
    }

    /**
     * Waits until the visible titles equal rows in that order; called with no arguments, it waits
     * for an empty list.
     */
    private fun showsOnly(vararg rows: String) = AppHost.waitFor("list ${rows.toList()}") { titles() == rows.toList() }

    /**
     * Selects a drawer item by identifier, firing its listener, then runs pending work.
     * Identifiers 0, 1, 2 and 100 show all terms, favourites, history and watch later.
     */
    private fun mode(id: Long) = list.drawerResult!!.setSelection(id, true).also { AppHost.idle() }

    /**
     * Fails if the toolbar item is hidden, then performs it as a tap and runs the work it posts.
     */
    private fun menu(id: Int) = list.toolbar!!.menu.run {
        assertTrue(findItem(id).isVisible)
        performIdentifierAction(id, 0)
        AppHost.idle()
    }

    /** Taps a button of the dialog on top; returns its message. */
    private fun press(which: Int): String {
        // The dialog on top may be an AppCompat or a platform AlertDialog, and the button is
        // fetched from whichever it is. A dialog of another kind throws ClassCastException.
        val dialog = ShadowDialog.getLatestDialog()
        val message = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        ((dialog as? CompatDialog)?.getButton(which) ?: (dialog as android.app.AlertDialog).getButton(which)).performClick()
        AppHost.idle()
        return message
    }

    private fun exportDialog() =
        list.supportFragmentManager.findFragmentByTag("ExportImportDialogFragment") as ExportImportDialogFragment

    /** Taps [button] in the export dialog, answers the picker with [file]; returns its intent and the status. */
    private fun transfer(button: Int, file: File): Pair<Intent, String> {
        val dialog = exportDialog().dialog!!
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // the buttons take a click a second after boot
        dialog.findViewById<Button>(button).performClick()
        // The button starts a picker for a result. The test answers it with RESULT_OK and the
        // file's Uri, so the dialog reads or writes that file.
        val started = shadowOf(list).nextStartedActivityForResult
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val status = dialog.findViewById<TextView>(R.id.progressStatusTextView)
        // The wait ends on the success text or on any status that starts with the error prefix, so
        // failed imports also end the wait.
        AppHost.waitFor("transfer") { status.text == done() || status.text.startsWith(list.getString(R.string.error)) }
        return started.intent to status.text.toString()
    }

    /**
     * Each call overwrites in.json in the cache, so successive imports read only the latest text.
     */
    private fun file(text: String) = File(list.cacheDir, "in.json").apply { writeText(text) }

    private fun done() = list.getString(R.string.the_process_has_been_completed_successfully)

    @Test
    fun typingAQueryNarrowsTheListAndASystemSearchDoesTheSame() {
        list.searchMenuItem!!.expandActionView()
        list.searchView!!.setQuery("contract", false)
        showsOnly("Breach of contract", "Contract")
        assertEquals(View.GONE, list.sideIndex!!.visibility)
        list.searchView!!.setQuery("", false)
        AppHost.waitFor("all terms") { titles().size == 10 }
        assertEquals(View.VISIBLE, list.sideIndex!!.visibility)

        val search = Intent(Intent.ACTION_SEARCH).setPackage(list.packageName).putExtra(SearchManager.QUERY, "tort")
        val to = list.packageManager.resolveActivity(search, PackageManager.GET_META_DATA)!!.activityInfo
        assertEquals(listOf(ItemsListActivity::class.java.name, ActivityInfo.LAUNCH_SINGLE_TOP, R.xml.searchable),
            listOf(to.name, to.launchMode, to.metaData.getInt("android.app.searchable")))
        Instrumentation().callActivityOnNewIntent(list, search) // singleTop: the running list gets it
        showsOnly("Tort")
        assertTrue(list.searchMenuItem!!.isActionViewExpanded)
        assertEquals("tort", list.searchView!!.query.toString())
    }

    @Test
    fun exportedFavouritesComeBackByImportAfterTheAdUnlocks() {
        mode(1L)
        showsOnly("Copyright")
        menu(R.id.exportData)
        assertEquals(list.getString(R.string.alert_start_rewarded_for_export_import_msg), press(BUTTON_POSITIVE))
        assertTrue(PreferencesHelper.isExportImportActive(list))
        val file = File(list.cacheDir, "export.json")
        val (picker, status) = transfer(R.id.exportButton, file)
        // The suggested file name ends in -favorites.json because the list is in favourites mode.
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE)!!.endsWith("-favorites.json"))
        assertEquals(done(), status)
        assertEquals("""{"type":"favorites","items":["copyright"]}""", file.readText())
        exportDialog().dismiss()

        // The flag is cleared straight in SQL. Switching to all terms and back reloads favourites,
        // so the list is empty.
        DictionaryDatabase.instance!!.database!!.execSQL("update dictionary set is_favorites = 0")
        mode(0L); mode(1L)
        showsOnly()
        menu(R.id.exportData)
        press(BUTTON_NEGATIVE) // "Import a file"
        transfer(R.id.importButton, file)
        showsOnly("Copyright")
    }

    @Test
    fun anImportOfAFileThatIsNoExportOfTheListShowsTheErrorAndAddsNothingTwice() {
        // Unlocks export and import up front, so no ad offer appears before the dialog.
        PreferencesHelper.turnOnExportImportActive()
        mode(2L)
        showsOnly("Bail")
        // Not JSON, a favourites export, and a history file with no items must each end with the
        // error status while the list is in history mode.
        for (text in listOf("not json", """{"type":"favorites","items":["tort"]}""", """{"type":"history"}""")) {
            menu(R.id.exportData)
            press(BUTTON_NEGATIVE)
            assertTrue(text, transfer(R.id.importButton, file(text)).second.startsWith(list.getString(R.string.error)))
            // Dismissed each round so the next menu tap shows a fresh dialog.
            exportDialog().dismiss(); AppHost.idle()
        }
        mode(0L); mode(2L)
        showsOnly("Bail")
        menu(R.id.exportData)
        press(BUTTON_NEGATIVE)
        // A valid history import adds tort beside the existing bail; the exact match below proves
        // Bail is not listed twice.
        transfer(R.id.importButton, file("""{"type":"history","items":["bail","tort"]}"""))
        showsOnly("Tort", "Bail")
    }

    @Test
    fun clearingHistoryAfterAFinishedAdEmptiesTheListAndTheProvider() {
        mode(2L)
        showsOnly("Bail")
        menu(R.id.clear_history)
        val offer = press(BUTTON_POSITIVE) // watch the ad to its end
        assertEquals(list.getString(R.string.alert_start_rewarded_for_clear_history_msg), offer)
        assertTrue(PreferencesHelper.isHistoryDeleteActive(list))
        menu(R.id.clear_history)
        press(BUTTON_POSITIVE) // OK in the confirmation
        assertEquals(emptyList<String>(), titles())
        // The provider query shows the deletion reached stored data, not just the adapter.
        list.contentResolver.query(provider.HistoryContract.CONTENT_URI, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    @Test
    fun aPremiumUserClearsHistoryAndExportsWithoutTheAdOffer() {
        val purchase = Purchase("""{"productId":"com.ads.disable","purchaseState":0,"purchaseToken":"t","acknowledged":true}""", "s")
        // Delivered on its own thread and joined, so premium state is in place before the first
        // menu action.
        Thread { TaskDispatcher(BillingRepository.instanceRes, purchase, 28).run() }.apply { start(); join() }
        mode(2L)
        showsOnly("Bail")
        menu(R.id.clear_history)
        assertEquals(list.getString(R.string.alert_clear_hisory_msg), press(BUTTON_POSITIVE))
        showsOnly()
        menu(R.id.exportData)
        assertEquals(list.getString(R.string.select_export_import_msg), press(BUTTON_POSITIVE))
        assertTrue(exportDialog().dialog!!.isShowing)
    }

    @Test
    fun noAdOrAnAdClosedEarlyDoesNotUnlockAndCancelKeepsTheList() {
        mode(100L)
        showsOnly("Copyright office")
        Appodeal.rewardedLoaded = false
        menu(R.id.clear_history)
        press(BUTTON_POSITIVE)
        assertEquals(list.getString(R.string.not_showing_rewarded_ads), ShadowToast.getTextOfLatestToast())
        Appodeal.rewardedLoaded = true
        // With the ad loaded but not finishing, the unlock flag must stay off.
        Appodeal.rewardedFinishes = false
        menu(R.id.clear_history)
        press(BUTTON_POSITIVE)
        assertFalse(PreferencesHelper.isHistoryDeleteActive(list))
        Appodeal.rewardedFinishes = true
        menu(R.id.clear_history)
        press(BUTTON_POSITIVE)
        // After the finished ad, this tap reaches the confirmation.
        menu(R.id.clear_history)
        press(BUTTON_NEGATIVE) // Cancel
        assertEquals(1, titles().size)
        menu(R.id.clear_history)
        press(BUTTON_POSITIVE)
        assertEquals(0, titles().size)
    }
}
