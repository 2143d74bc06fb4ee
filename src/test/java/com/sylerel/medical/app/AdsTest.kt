/*
 * Robolectric tests of ads and billing on the term list and the term page. Each test resets static
 * state, follows the launcher to ItemsListActivity, then steers the ad SDK through static Appodeal
 * flags and billing through TaskDispatcher runs. Background threads are real, so results are
 * awaited with AppHost.waitFor or looper idling before the tests check preferences, views and
 * started activities.
 */
package com.sylerel.medical.app

import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.browser.trusted.TaskDispatcher
import androidx.lifecycle.ProcessLifecycleOwner
import app.detail.*
import app.misc.*
import app.util.*
import com.android.billingclient.api.Purchase
import com.appodeal.ads.*
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.billingrepo.BillingRepository
import com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb
import com.sylerel.medical.app.data.models.*
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun setUp() {
        // Static state from earlier tests, such as billing singletons and ad flags, is reset so
        // each test sees a new process.
        AppHost.freshProcess()
    }

    /**
     * Waits until the adapter has at least one row, so callers can lay out and tap rows.
     */
    private fun list() = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java).also { l ->
        AppHost.waitFor("terms") { (l.itemList?.adapter?.itemCount ?: 0) > 0 }
    }

    /**
     * Advances the main looper clock by s seconds and runs the tasks that fall due, which is how
     * the tests pass time gates.
     */
    private fun later(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun adFrame(a: android.app.Activity) = a.findViewById<ViewGroup>(R.id.adFrame)

    private fun clickDrawer(a: ItemsListActivity, name: Int) {
        a.drawerResult!!.openDrawer(); AppHost.idle()
        val rv = a.drawerResult!!.recyclerView
        // The drawer list is measured and laid out at 1080x4000 by hand so its rows exist as
        // children to search.
        rv.measure(1080, 4000); rv.layout(0, 0, 1080, 4000)
        // A row matches if it or any descendant is a TextView showing the string name; first
        // throws when no row matches.
        fun has(v: View): Boolean = (v is TextView && v.text.toString() == a.getString(name)) ||
            (v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) })
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { has(it) }.performClick()
        AppHost.idle()
    }

    /**
     * The Purchase is built from JSON with a token derived from sku, marked acknowledged, and
     * given an empty signature.
     */
    private fun purchase(sku: String) = Purchase("""{"productId":"$sku","purchaseState":0,"purchaseToken":"t-$sku","acknowledged":true}""", "")

    /**
     * The dispatch runs on its own thread and is joined, so its synchronous part is done before
     * the next line; work it posts to the main looper still needs idling.
     */
    private fun dispatch(target: Any, kind: Int) = thread { TaskDispatcher(BillingRepository.instanceRes, target, kind).run() }.join()

    @Test
    fun premiumScreenFromTheDrawerLaunchesNoPurchaseWithoutAStoreProduct() {
        val list = list()
        clickDrawer(list, R.string.disable_ads)
        val premium = AppHost.next(list) as PremiumBayActivity
        assertTrue(BillingRepository.instanceRes.billingClient != null)
        // A billing client exists, but with no store product loaded the buy tap only shows the
        // unavailable status.
        premium.findViewById<View>(R.id.premium_buy).performClick(); AppHost.idle()
        assertEquals(premium.getString(R.string.premium_products_unavailable),
            premium.findViewById<TextView>(R.id.premium_status).text.toString())
        assertFalse(PreferencesHelper.isAdsDisabled(app))
    }

    @Test
    fun aGrantedPurchaseMakesTheAppPremium() {
        val list = list()
        dispatch(purchase("com.ads.disable"), 28)
        // The title and the ad frame change asynchronously after the grant, hence waitFor.
        AppHost.waitFor("premium title") { list.toolbarTitle!!.text.endsWith(" (Premium)") }
        AppHost.waitFor("ads hidden") { adFrame(list).visibility == View.GONE }
        // A new list screen (as FirstPrepare opens it) has no ad items in its drawer.
        val again = AppHost.start(Intent(app, ItemsListActivity::class.java)) as ItemsListActivity
        val ids = again.drawerResult!!.drawerItems.map { it.identifier }
        assertTrue(ids.contains(4L) && ids.none { it in listOf(1000L, 1002L, 5000L) })
    }

    @Test
    fun unverifiedAndUnknownPurchasesAreNotGranted() {
        list()
        dispatch(setOf(purchase("com.ads.disable")), 26) // the purchase check refuses: no key
        assertFalse(PreferencesHelper.isAdsDisabled(app))
        dispatch(purchase("com.other.product"), 28)
        AppHost.idle()
        assertFalse(PreferencesHelper.isAdsDisabled(app))
        assertEquals("unknow SKU:com.other.product", BillingRepository.instanceRes.setupMessage.value)
    }

    @Test
    fun afterConsentTheAdSlotShowsTheCrossPromoOrTheNetworkBanner() {
        val list = list()
        // Before the network has a banner, the slot holds an ImageView and the sponsored label
        // shows.
        AppHost.waitFor("banner") { AppHost.banner(list) is ImageView }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.sponsoredText).visibility)
        AppHost.banner(list)!!.performClick()
        assertTrue(AppHost.next(list) is PremiumBayActivity)
        Appodeal.bannerLoaded = true // consent is given already; the network has a banner now
        val again = list()
        AppHost.waitFor("network banner") { AppHost.banner(again) is BannerView }
    }

    @Test
    fun rewardedUnlockNeedsAFinishedVideo() {
        val list = list()
        clickDrawer(list, R.string.Favorites)
        fun watch(finishes: Boolean) {
            Appodeal.rewardedFinishes = finishes
            // The exportData menu action opens an AlertDialog whose positive button starts the
            // rewarded video; rewardedFinishes decides whether it completes.
            list.toolbar!!.menu.performIdentifierAction(R.id.exportData, 0); AppHost.idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            AppHost.idle()
        }
        fun exportDialog() = list.supportFragmentManager.findFragmentByTag("ExportImportDialogFragment")
        // An unfinished video sets no export flag and adds no export dialog; a finished one sets
        // both.
        watch(false)
        assertFalse(PreferencesHelper.isExportImportActive(app))
        assertNull(exportDialog())
        watch(true)
        AppHost.waitFor("export dialog") { exportDialog() != null }
        assertTrue(PreferencesHelper.isExportImportActive(app))
    }

    @Test
    fun theInterstitialRunsThenTheOpenContinuesAtMostEveryThreeSeconds() {
        val list = list()
        list.itemList!!.run { measure(1080, 4000); layout(0, 0, 1080, 4000) }
        // Six seconds pass after the tap so the interstitial can run before DetailActivity opens.
        list.itemList!!.getChildAt(0).findViewById<View>(R.id.textTitle).performClick(); later(6)
        val detail = AppHost.next(list) as DetailActivity
        AppHost.waitFor("term page banner") { adFrame(detail).childCount > 0 }
        fun open(url: String): String? {
            // Posts the link on the shared bus, idles 40 times with 50 ms sleeps so real threads
            // can act, and returns the data of the next started activity or null.
            AppUtil.getSharedInstance().post(TypedUrl(LinkType.OPEN_IN_EXTERNAL_APP, url))
            repeat(40) { Thread.sleep(50); AppHost.idle() }
            return shadowOf(detail).nextStartedActivity?.dataString
        }
        later(4)
        assertEquals("https://x.org/a", open("https://x.org/a"))
        assertNull(open("https://x.org/b")) // within 3 s of the last one
        later(4)
        Appodeal.interstitialLoaded = false
        assertEquals("https://x.org/c", open("https://x.org/c"))
    }
}
