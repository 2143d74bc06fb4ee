/*
 * Runs two Robolectric scenarios that save a DISABLE_ADS purchase in the preferences, launch from
 * the launcher and follow the screens to ItemsListActivity. The first searches with the full-text
 * database in place. It then has the billing code withdraw premium, restarts, and checks that the
 * same search matches names only. The second rolls the full-text file's dbversion back to 1
 * between two starts, then checks the version and the favourites. The field list holds the
 * activity last reached, so tearDown can unregister it before closing the database singleton.
 */
package com.sylerel.medical.app

import android.database.sqlite.SQLiteDatabase
import android.widget.TextView
import androidx.browser.trusted.TaskDispatcher
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.sylerel.medical.app.billingrepo.BillingRepository
import app.config.BuildConstants
import app.dictionary.database.DictionaryDatabase
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.data.models.Favorite
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PremiumSearchTest {
    private var list: ItemsListActivity? = null

    @Before
    fun processLifecycle() {
        AppHost.freshProcess()
    }

    /** The database singleton outlives the test: later tests start without the full-text database. */
    @After
    fun tearDown() {
        list?.let { EventBus.getDefault().unregister(it) }
        DictionaryDatabase.instance?.run { closeDatabases(); m_ftsDb = null; externalFtsEnabled = false }
    }

    /**
     * Rows exist as child views only once the RecyclerView is measured and laid out, here at 1080
     * by 4000 pixels; childCount then counts only the rows that fit that height, and rows without
     * a textTitle are skipped.
     */
    private fun titles(r: RecyclerView): List<String> {
        r.measure(1080, 4000); r.layout(0, 0, 1080, 4000)
        return (0 until r.childCount).mapNotNull { r.getChildAt(it).findViewById<TextView>(R.id.textTitle)?.text?.toString() }
    }

    @Test
    fun aPremiumUserSearchesTheFullText_oncePremiumIsWithdrawnARestartSearchesTheNames() {
        PreferencesHelper.savePurchase(RuntimeEnvironment.getApplication(), PreferencesHelper.Purchase.DISABLE_ADS, true)
        // Inside also, list is the field, not the val being declared, so tearDown sees this
        // activity.
        val list = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java).also { list = it }
        val recycler = list.findViewById<RecyclerView>(R.id.item_list)
        AppHost.waitFor("terms") { titles(recycler).size == 10 }
        val db = DictionaryDatabase.instance!!
        assertTrue(db.externalFtsEnabled && File(db.m_dbDir, DictionaryDatabase.ftsDbName).exists())

        list.searchMenuItem!!.expandActionView()
        // Stemmed and matched in the entries' text: "Tort" has "contract" only in its body.
        list.searchView!!.setQuery("contracts", false)
        Thread.sleep(350)
        AppHost.idle()
        AppHost.waitFor("full-text results") { titles(recycler) == listOf("Breach of contract", "Contract", "Tort") }

        // The billing code withdraws premium (no purchases); a settings change restarts the app.
        Thread { TaskDispatcher(BillingRepository.instanceRes, emptySet<Purchase>(), 26).run() }.apply { start(); join() }
        list.restartApp()
        // The old activity is unregistered by hand because the field moves to the new one below,
        // and tearDown only sees the field.
        EventBus.getDefault().unregister(list)
        // this.list is needed here, since the local list now shadows the field.
        val again = AppHost.follow(AppHost.next(list)!!, ItemsListActivity::class.java).also { this.list = it }
        val rows = again.findViewById<RecyclerView>(R.id.item_list)
        AppHost.waitFor("terms after the restart") { titles(rows).size == 10 }
        again.searchMenuItem!!.expandActionView()
        again.searchView!!.setQuery("contract", false)
        Thread.sleep(350)
        AppHost.idle()
        // Tort drops out: before the restart it matched only through its body text.
        AppHost.waitFor("name results") { titles(rows) == listOf("Breach of contract", "Contract") }
    }

    @Test
    fun anOlderFullTextDatabaseIsCopiedAgainAndTheFavouritesStay() {
        val app = RuntimeEnvironment.getApplication()
        PreferencesHelper.savePurchase(app, PreferencesHelper.Purchase.DISABLE_ADS, true)
        fun start() {
            list?.let { EventBus.getDefault().unregister(it) }
            list = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java)
        }
        start()
        assertTrue(Favorite.toggleFavorite(app, 9))
        // Closes the app's connections before the file is opened directly below.
        val db = DictionaryDatabase.instance!!.apply { closeDatabases() }
        val fts = File(db.m_dbDir, DictionaryDatabase.ftsDbName).path
        fun ftsVersion(set: Int? = null) = SQLiteDatabase.openDatabase(fts, null, SQLiteDatabase.OPEN_READWRITE).use { d ->
            set?.let { d.execSQL("UPDATE parameters SET ParameterValue = ? WHERE ParameterName = 'dbversion'", arrayOf(it)) }
            d.rawQuery("select ParameterValue from parameters", null).use { it.moveToFirst(); it.getInt(0) }
        }
        // Writes 1 as the file's dbversion; after the next start the assert needs
        // BuildConstants.DATABASE_VERSION there, so that start must have replaced or updated the
        // file.
        ftsVersion(set = 1)
        start()
        assertEquals(BuildConstants.DATABASE_VERSION, ftsVersion())
        assertEquals(listOf("Copyright", "Easement"), AppHost.favourites)
    }
}
