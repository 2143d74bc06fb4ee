package com.sylerel.medical.app

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import app.detail.BaseDetailActivity
import app.mainscreen.MainScreenActivity
import app.dictionary.database.DictionaryDatabase
import app.misc.LinkManager
import com.appodeal.ads.Appodeal
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.billingrepo.BillingRepository
import com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import itemlist.ItemsAdapter
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import provider.TitlesContract
import java.io.File
import java.time.Duration

/**
 * The host's part under Robolectric: plays the system for the app. It starts the manifest's launcher
 * activity, runs the services and activities the app asks for, and reads what is on screen.
 */
object AppHost {
    /**
     * Robolectric gives each test a new application but keeps the app's static state: this puts it
     * back as a new process has it (the database object keeps its files folder: its files go, so the
     * launcher unpacks the sample again).
     */
    fun freshProcess() {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer::class.java)
        DictionaryDatabase.instance?.run { closeDatabases(); m_dbDir.deleteRecursively() }
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        for (f in listOf("sDelegatedInstance", "sDefaultInstance"))
            ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, f, null)
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val process = ProcessLifecycleOwner.get()
        BillingRepository.instance?.let { process.lifecycle.removeObserver(it) }
        BillingRepository.instance = null
        LocalBillingDb.instance = null
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true))
            ReflectionHelpers.setField(process, name, value)
        process.lifecycle.addObserver(BillingRepository.instanceRes)
        ItemsAdapter.favoriteIds.clear()
        BaseDetailActivity.lastAdShownTime = 0
        Appodeal.rewardedLoaded = true; Appodeal.rewardedFinishes = true
        Appodeal.interstitialLoaded = true; Appodeal.bannerLoaded = false
        LinkManager.links = emptyList()
        StaticData.LinkIdsClicked.clear()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper (background threads are real) until [cond] holds, 20 s at most. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle()
        }
    }

    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the services the app started; returns the activity it started next, started, or null. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val s = app.nextStartedService ?: break
            val cls = Class.forName(s.component!!.className) as Class<Service>
            Robolectric.buildService(cls, s).create().startCommand(0, 1)
        }
        idle()
        val intent = shadowOf(from).nextStartedActivity ?: app.nextStartedActivity ?: return null
        return start(intent)
    }

    /** Follows the app from [first] until an activity of [target] shows. */
    fun <T : Activity> follow(first: Activity, target: Class<T>, seen: (Activity) -> Unit = {}): T {
        var current = first
        seen(current)
        waitFor("${target.simpleName}") {
            if (!target.isInstance(current)) next(current)?.let { current = it; seen(it) }
            target.isInstance(current)
        }
        return target.cast(current)!!
    }

    /** Taps the term [name] in [list]; returns its detail screen. */
    fun openTerm(list: Activity, name: String): DetailActivity {
        val rv = list.findViewById<RecyclerView>(R.id.item_list)
        waitFor("terms") { (rv.adapter?.itemCount ?: 0) >= 10 }
        rv.measure(1080, 4000); rv.layout(0, 0, 1080, 4000)
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.textTitle) }.first { it.text == name }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        return follow(list, DetailActivity::class.java)
    }

    /** What the ad slot of [a] shows: a network banner, a cross-promo banner, or nothing. */
    fun banner(a: Activity): View? = a.findViewById<ViewGroup>(R.id.adFrame).run { if (childCount > 0) getChildAt(0) else null }

    /** Taps the drawer row [id] of the term list; returns what it started. */
    fun pick(a: MainScreenActivity, id: Long): Intent? {
        val drawer = a.drawerResult!!
        drawer.openDrawer(); idle()
        drawer.recyclerView.run { measure(800, 4000); layout(0, 0, 800, 4000) }
        drawer.recyclerView.findViewHolderForItemId(id)!!.itemView.performClick()
        idle()
        return shadowOf(a).nextStartedActivity
    }

    /** The texts shown in [activity]'s window, in view order. */
    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Column [col] of each row the app's provider gives for [uri]. */
    fun column(uri: Uri, col: Int = 1): List<String> =
        RuntimeEnvironment.getApplication().contentResolver.query(uri, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(col) else null }.toList()
        }

    /** The names of the favourite terms. */
    val favourites
        get() = column(TitlesContract.CONTENT_FAVORITES_URI.buildUpon().appendQueryParameter("favorites", "true").build())

    /** Draws [activity]'s window into target/screens/[name].png (needs native graphics). */
    fun screenshot(activity: Activity, name: String): File {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        val f = File("target/screens/$name.png")
        f.parentFile.mkdirs()
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }
}
