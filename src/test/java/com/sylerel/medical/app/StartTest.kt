/*
 * Launches the app, checks that the first screen is FirstPrepare, follows the screens to
 * ItemsListActivity and waits until its adapter holds at least ten terms. It then lays out the
 * list and reads the visible titles. It checks that Abandonment comes first, that the titles are
 * in sorted order and that the app's name is among the screen's texts.
 */
package com.sylerel.medical.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun processLifecycle() {
        AppHost.freshProcess()
    }

    @Test
    fun launcherUnpacksTheDictionaryThenTheListShowsTheTermsInOrder() {
        val first = AppHost.launch()
        assertTrue(first is FirstPrepare)
        val list = AppHost.follow(first, ItemsListActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.item_list)
        AppHost.waitFor("terms") { (recycler.adapter?.itemCount ?: 0) >= 10 }
        recycler.measure(1080, 4000); recycler.layout(0, 0, 1080, 4000)
        val names = (0 until recycler.childCount).mapNotNull {
            (recycler.getChildAt(it).findViewById<TextView>(R.id.textTitle))?.text?.toString()
        }
        assertEquals("Abandonment", names.first())
        assertEquals(names.sorted(), names)
        assertTrue(AppHost.texts(list).contains(list.getString(R.string.app_name)))
    }
}
