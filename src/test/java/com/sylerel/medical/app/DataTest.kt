/*
 * Robolectric tests of the content provider, the dictionary database copy and the reminder work.
 * Each test starts from freshProcess; all but the reminder tests run the launcher to the term list
 * so the sample database is unpacked. Rows are read through the provider with AppHost.column,
 * written with raw SQL on DictionaryDatabase, and reminders are checked through WorkManager and
 * the shadow NotificationManager. The expected names and ids come from the sample's ten terms.
 */
package com.sylerel.medical.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.workDataOf
import app.config.BuildConstants
import app.dictionary.database.DictionaryDatabase
import com.sylerel.medical.app.AppHost.column
import com.sylerel.medical.app.AppHost.favourites
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.data.models.Favorite
import com.sylerel.medical.app.ui.features.common.reminder.ReminderWorker
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import itemlist.ItemsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import provider.ContentAuthority
import provider.FavoritesUris
import provider.HistoryContract
import provider.HistoryItemUris
import provider.TitlesContract
import provider.WatchLaterContract

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through its shadow to see posted notifications and their channels.
     */
    private val nm get() = app.getSystemService(NotificationManager::class.java)

    @Before
    fun fresh() {
        AppHost.freshProcess()
    }

    /** The app's start: the launcher unpacks (or checks) the dictionary, then the list shows. */
    private fun start() = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java)

    /**
     * Builds a provider URI under the base authority, such as detail/1, for paths with no
     * constant.
     */
    private fun uri(path: String) = Uri.withAppendedPath(ContentAuthority.BASE_URI, path)

    /**
     * openDatabase runs first so database can be used; the !! operators make the test fail at once
     * if either is null.
     */
    private fun sql(statement: String) =
        DictionaryDatabase.instance!!.run { openDatabase(); database!!.execSQL(statement) }

    /**
     * Schedules three reminders with the same text; firstHours sets only the first interval, and
     * rewrite decides whether pending work is replaced.
     */
    private fun schedule(text: String, firstHours: Int = 24, rewrite: Boolean = false) =
        ReminderWorker.ReminderScheduler(app).scheduleReminders(
            title1 = "T1", contentText1 = text, intervalHours1 = firstHours,
            title2 = "T2", contentText2 = text, title3 = "T3", contentText3 = text, rewrite = rewrite)

    /**
     * Work infos under the second reminder's unique name; get() blocks until WorkManager answers.
     */
    private fun second() = WorkManager.getInstance(app)
        .getWorkInfosForUniqueWork("reminder_2_com.example.dictionary.terms.legal.terminology.offline").get()

    @Test
    fun theFirstReminderPostsItsNotificationWhichOpensTheTermList() {
        // With firstHours 0 the first reminder is due at once, and waitFor idles until its
        // notification is posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        schedule("C1", firstHours = 0)
        AppHost.waitFor("reminder") { shadowOf(nm).allNotifications.isNotEmpty() }
        val n = shadowOf(nm).allNotifications.single()
        assertEquals("T1", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("C1", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(app.getString(R.string.notification_channel_name), nm.getNotificationChannel(n.channelId).name)
        n.contentIntent.send()
        assertEquals(ItemsListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun remindersWithoutTextPostNothingAndAPendingOneIsKeptUnlessRewritten() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val wm = WorkManager.getInstance(app)
        // Work whose input holds only KEY_TITLE still succeeds but must post nothing.
        val noText = OneTimeWorkRequestBuilder<ReminderWorker>()
            .setInputData(workDataOf(ReminderWorker.KEY_TITLE to "T")).build()
        wm.enqueue(noText)
        AppHost.waitFor("work without text") { wm.getWorkInfoById(noText.id).get().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(noText.id).get().state)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())

        // Scheduling again without rewrite keeps the same pending id; rewrite true swaps in new
        // ENQUEUED work.
        schedule("first")
        val pending = second().single()
        assertEquals(WorkInfo.State.ENQUEUED, pending.state)
        schedule("again")
        assertEquals(listOf(pending.id), second().map { it.id })
        schedule("rewritten", rewrite = true)
        val now = second().single()
        assertNotEquals(pending.id, now.id)
        assertEquals(WorkInfo.State.ENQUEUED, now.state)
    }

    @Test
    fun anOlderDatabaseIsCopiedAgainKeepingFavouritesAndHistory() {
        // The first start unpacks the sample; then row 1 is renamed, term 9 becomes a favourite
        // and terms 9 and 10 go into the history.
        start()
        sql("UPDATE dictionary SET Name = 'Stale' WHERE _id = 1")
        assertTrue(Favorite.toggleFavorite(app, 9))
        for (id in listOf(9L, 10L)) app.contentResolver.insert(ContentUris.withAppendedId(HistoryItemUris.CONTENT_URI, id), null)
        // Same version: the next start keeps the file as it is.
        start()
        assertEquals(listOf("Stale"), column(uri("detail/1")))
        // Older version: the next start copies the archive again and restores the favourites and the history in order.
        sql("UPDATE parameters SET ParameterValue = 1 WHERE ParameterName = 'dbversion'")
        start()
        assertEquals(listOf("Abandonment"), column(uri("detail/1")))
        assertEquals(listOf("Copyright", "Easement"), favourites)
        // Newest first: Tort (10), then Easement (9), then Bail, which the sample already had.
        assertEquals(listOf("Tort", "Easement", "Bail"), column(HistoryContract.CONTENT_URI))
        // After the copy, the first row of parameters must hold BuildConstants.DATABASE_VERSION.
        val version = DictionaryDatabase.instance!!.run {
            openDatabase(); database!!.query("select ParameterValue from parameters").use { it.moveToFirst(); it.getInt(0) }
        }
        assertEquals(BuildConstants.DATABASE_VERSION, version)
    }

    @Test
    fun theProviderRoutesEachUri() {
        start()
        // The sample has ten terms, returned sorted by name; favourites, history and watch later
        // each start with one row.
        val all = column(TitlesContract.CONTENT_TITLES_URI)
        assertEquals(10, all.size)
        assertEquals(all.sorted(), all)
        assertEquals(listOf("Copyright"), favourites)
        assertEquals(listOf("Bail"), column(HistoryContract.CONTENT_URI))
        assertEquals(listOf("https://www.example.org/law/copyright"), column(WatchLaterContract.CONTENT_URI))
        // The filter matches names containing contract regardless of case, since both Breach of
        // contract and Contract are returned.
        val search = TitlesContract.CONTENT_FILTER_URI.buildUpon().appendQueryParameter("filter", "contract").build()
        assertEquals(listOf("Breach of contract", "Contract"), column(search))
        assertEquals(listOf("Contract"), column(uri("detail/6")))
        // favorite/<id> gives one row whose column 0 is 1 for a favourite (id 7) and 0 otherwise
        // (id 6).
        assertEquals(listOf("1"), column(ContentUris.withAppendedId(FavoritesUris.CONTENT_URI, 7), 0))
        assertEquals(listOf("0"), column(ContentUris.withAppendedId(FavoritesUris.CONTENT_URI, 6), 0))
        assertEquals("vnd.android.cursor.dir/titles", app.contentResolver.getType(TitlesContract.CONTENT_TITLES_URI))
        assertEquals("vnd.android.cursor.item/detail", app.contentResolver.getType(uri("detail/6")))
        assertNull(app.contentResolver.query(uri("nothing"), null, null, null, null))
    }

    @Test
    fun historyKeepsOneCopyOfARepeatedLatestItemOnly() {
        start()
        val cr = app.contentResolver
        // Inserting the same id twice in a row returns the same URI, so no second row is added.
        val easement = cr.insert(ContentUris.withAppendedId(HistoryItemUris.CONTENT_URI, 9), ContentValues())
        assertEquals(easement, cr.insert(ContentUris.withAppendedId(HistoryItemUris.CONTENT_URI, 9), ContentValues()))
        // Bail is in the history, but not as its latest item: it is added again.
        assertNotEquals(easement, cr.insert(ContentUris.withAppendedId(HistoryItemUris.CONTENT_URI, 4), ContentValues()))
        assertEquals(listOf("Bail", "Easement", "Bail"), column(HistoryContract.CONTENT_URI))
    }

    @Test
    fun toggleFavoriteRoundTripsThroughTheProvider() {
        start()
        // toggleFavorite returns the new state, true when it adds and false when it removes, and
        // keeps ItemsAdapter.favoriteIds in step.
        assertTrue(Favorite.toggleFavorite(app, 9))
        assertEquals(listOf("Copyright", "Easement"), favourites)
        assertTrue(9 in ItemsAdapter.favoriteIds)
        assertFalse(Favorite.toggleFavorite(app, 7))
        assertEquals(listOf("Easement"), favourites)
        assertFalse(Favorite.toggleFavorite(app, 9))
        assertEquals(emptyList<String>(), favourites)
        assertFalse(9 in ItemsAdapter.favoriteIds)
        // An id with no term changes nothing.
        assertFalse(Favorite.toggleFavorite(app, 99))
        assertEquals(emptyList<String>(), favourites)
    }
}
