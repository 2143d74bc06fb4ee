/*
 * Robolectric tests of the term detail screen. Each test opens a term from the list through
 * AppHost, then checks the rendered page HTML, the title, the history row, the share item, the
 * link preview sheet, the PDF export and the header gallery. Two shadows support these checks.
 * LoadingWebView reports page loads as successful and turns print requests into a Page holding the
 * last loaded HTML. PrintRecorder stores each print call in a static list that fresh() empties
 * before every test. The helpers build on each other: fragment finds the DetailFragment, page
 * waits until its WebView holds loaded data, and html reads that data.
 */
package com.sylerel.medical.app

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.*
import android.preference.PreferenceManager
import android.print.*
import android.view.View
import android.webkit.WebView
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.browser.trusted.TaskDispatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.detail.BaseDetailActivity
import app.detail.DetailFragment
import app.detail.LinkPreviewSheet
import app.webview.WebViewActivity
import com.android.billingclient.api.Purchase
import com.appodeal.ads.Appodeal
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import com.sylerel.medical.app.billingrepo.BillingRepository
import com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.sylerel.medical.app.ui.galleryscreen.GalleryActivity
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** A WebView that finishes loading its pages and prints what it shows. */
@Implements(WebView::class)
class LoadingWebView : ShadowWebView() {
    /**
     * Asks the shadow to run the client's page callbacks as successful on loads, so code waiting
     * for a page to finish carries on without a network.
     */
    init { performSuccessfulPageLoadClientCallbacks() }

    /**
     * Returns a Page carrying the data last passed to loadDataWithBaseURL, or an empty string when
     * nothing was loaded, so a test can read what would be printed; name is not used.
     */
    @Implementation
    protected fun createPrintDocumentAdapter(name: String): PrintDocumentAdapter = Page(lastLoadDataWithBaseURL?.data ?: "")

    /**
     * Keeps only the HTML. Layout and write do nothing, so no result callback is answered and no
     * file is produced.
     */
    class Page(val html: String) : PrintDocumentAdapter() {
        override fun onLayout(a: PrintAttributes?, b: PrintAttributes?, c: CancellationSignal?, d: LayoutResultCallback?, e: Bundle?) {}
        override fun onWrite(a: Array<out PageRange>?, b: ParcelFileDescriptor?, c: CancellationSignal?, d: WriteResultCallback?) {}
    }
}

/** The print service: keeps the jobs it was asked to start. */
@Implements(PrintManager::class)
class PrintRecorder {
    /**
     * The PrintManager being shadowed; its private mContext field is read by reflection to record
     * which context asked to print.
     */
    @RealObject lateinit var real: PrintManager

    /**
     * Records the job and returns null instead of a PrintJob, so the caller gets no job to track.
     */
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter, attrs: PrintAttributes?): PrintJob? {
        jobs += Job(name, adapter, attrs, ReflectionHelpers.getField(real, "mContext"))
        return null
    }

    data class Job(val name: String, val adapter: PrintDocumentAdapter, val attrs: PrintAttributes?, val context: Any)
    /**
     * Static, so its contents outlive a test unless fresh() clears them. The PDF test compares its
     * size: 0 after an unpaid export with no loaded ad, 1 after one with a loaded ad, 2 after the
     * premium export.
     */
    companion object { val jobs = ArrayList<Job>() }
}

/**
 * Both shadows replace WebView and PrintManager behaviour for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoadingWebView::class, PrintRecorder::class])
class DetailTest {
    /**
     * Definition text of the term Contract, expected both in its page and in the printed HTML.
     */
    private val contract = "An agreement between two or more parties"

    @Before
    fun fresh() {
        // Each activity gets its own base context, whose outer context is the activity, as on a device
        System.setProperty("robolectric.createActivityContexts", "true")
        // Resets app state before each test. The light theme is forced afterwards, so pages start
        // with style_light unless a test changes the theme.
        AppHost.freshProcess()
        StaticData.theme = StaticData.THEME_LIGHT
        PrintRecorder.jobs.clear()
    }

    /**
     * Removes the property set in fresh() so it does not carry into later test classes run in the
     * same JVM.
     */
    @After
    fun done() { System.clearProperty("robolectric.createActivityContexts") }

    /**
     * Launches the app and follows into the list. It then lets the caller act on the list, for
     * example to change the theme or keep a reference to it, before the named term is opened.
     * Returns the term's DetailActivity.
     */
    private fun openTerm(name: String, before: (Activity) -> Unit = {}): DetailActivity {
        val list = AppHost.follow(AppHost.launch(), ItemsListActivity::class.java)
        before(list)
        return AppHost.openTerm(list, name)
    }

    /**
     * Throws ClassCastException if the activity is not a DetailActivity or if the container holds
     * another fragment.
     */
    private fun fragment(a: Activity) = (a as DetailActivity).supportFragmentManager.findFragmentById(R.id.item_detail_container) as DetailFragment

    /**
     * Returns the WebView only after something was loaded into it with a base URL, so html() never
     * reads a missing load.
     */
    private fun page(a: Activity): WebView = fragment(a).requireView().findViewById<WebView>(R.id.webViewContainer)
        .also { w -> AppHost.waitFor("page") { shadowOf(w).lastLoadDataWithBaseURL != null } }

    private fun html(a: Activity) = shadowOf(page(a)).lastLoadDataWithBaseURL.data

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun title(a: Activity) = text(a.window.decorView, R.id.toolbar_title)

    /**
     * Queries the app's content provider, whose authority is the R class's package followed by
     * .base. Collects column 1 of every row in cursor order; for the path history this yields term
     * names.
     */
    private fun rows(a: Activity, path: String): List<String> = a.contentResolver.query(
        Uri.parse("content://${R::class.java.`package`!!.name}.base/$path"), null, null, null, null)!!
        .use { c -> ArrayList<String>().also { while (c.moveToNext()) it += c.getString(1) } }

    /**
     * Advances the main looper's clock by six seconds, running every task that falls due in that
     * window.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

    @Test
    fun tapTermShowsItsPageEntersHistoryAndShares() {
        val detail = openTerm("Contract")
        assertTrue(html(detail).contains(contract) && html(detail).contains("style/style_light.css"))
        AppHost.waitFor("title") { title(detail) == "Contract" }
        AppHost.waitFor("history") { rows(detail, "history").firstOrNull() == "Contract" }
        val share = detail.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_share)
        // The share item turns visible only after the page is ready, so the test waits for it
        // before reading shareText.
        AppHost.waitFor("share") { share.isVisible }
        assertTrue(fragment(detail).shareText!!.contains("Contract"))
        shadowOf(detail).clickMenuItem(android.R.id.home)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun darkThemePageUsesTheBlackStylesheetAndDarkBackground() {
        val detail = openTerm("Tort") {
            PreferenceManager.getDefaultSharedPreferences(it).edit().putString("theme", "1").commit()
            StaticData.theme = StaticData.THEME_DARK
        }
        val html = html(detail)
        val dark = ContextCompat.getColor(detail, R.color.background_color_dark)
        assertTrue(html.contains("style/style_black.css") && !html.contains("style_light"))
        // Masks off the alpha byte before hex formatting, e.g. a colour 0xFF202020 gives "202020",
        // to match a CSS colour written without alpha. toHexString also drops leading zeros.
        assertTrue(html.contains(Integer.toHexString(dark and 0xffffff)))
        assertEquals(dark, shadowOf(page(detail)).backgroundColor)
    }

    @Test
    fun aTappedLinkShowsItsPreviewAndSavedLinksOpenWhereTheirKindSays() {
        lateinit var list: ItemsListActivity
        val detail = openTerm("Tort") { list = it as ItemsListActivity }
        val web = page(detail)
        // Takes the first href with the x-data: scheme. The client must claim it by returning
        // true, rather than letting the WebView navigate.
        val href = Regex("href=\"(x-data:[^\"]+)\"").find(html(detail))!!.groupValues[1]
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, href))
        // Kept as a lambda so each poll looks the sheet up again, instead of keeping a null from
        // before it was added.
        val sheet = { detail.supportFragmentManager.findFragmentByTag("PreviewLinkModalBottomSheet") as LinkPreviewSheet? }
        AppHost.waitFor("sheet") { sheet()?.view != null }
        AppHost.waitFor("abstract") { sheet()!!.textDefinition.text.toString() == "A sum of money awarded by a court to make up for a loss." }
        // later() lets the delayed save and its toast run before the toast text is checked.
        sheet()!!.buttonAddFavorite.performClick(); later()
        AppHost.waitFor("toast") { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.links_added_to_watch_later) }
        // Finishing the detail returns to the list; mode 100 shows the watch-later entries.
        detail.finish()
        AppHost.pick(list, 100L)
        val rv = list.findViewById<RecyclerView>(R.id.item_list)
        // Lays the list out until it has two rows, taps the row titled name, and waits for the
        // activity it starts. first() throws if neither row carries that title.
        fun tap(name: String): Activity {
            AppHost.waitFor(name) { rv.measure(1080, 4000); rv.layout(0, 0, 1080, 4000); rv.childCount == 2 }
            later()
            (0 until 2).map { rv.getChildAt(it).findViewById<TextView>(R.id.textTitle) }.first { it.text == name }.performClick()
            later()
            var opened: Activity? = null
            // opened is captured by the lambda, so the started activity is available once the wait
            // ends.
            AppHost.waitFor("opened") { opened = AppHost.next(list); opened != null }
            return opened!!
        }
        val web2 = tap("Copyright office")
        assertTrue(web2 is WebViewActivity)
        assertEquals("https://www.example.org/law/copyright", shadowOf(web2.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        val term = tap("Damages")
        AppHost.waitFor("term") { term is DetailActivity && title(term) == "Damages" }
        assertTrue(html(term).contains("A sum of money awarded by a court"))
    }

    /**
     * Waits until the detail holds the HTML to export before tapping the PDF item, then runs
     * pending work so any dialog or print call has happened.
     */
    private fun pdf(detail: DetailActivity) {
        AppHost.waitFor("pdf content") { detail.htmlContent != null }
        shadowOf(detail).clickMenuItem(R.id.action_pdf)
        AppHost.idle()
    }

    @Test
    fun pdfPrintsTheTermsPageAtOnceForPremium_unpaidAfterAFinishedAdOnly() {
        val detail = openTerm("Contract")
        for (loaded in listOf(false, true)) {
            // The loop order matters: the unloaded case runs first so the job count stays 0, and
            // the loaded case then expects exactly 1.
            Appodeal.rewardedLoaded = loaded
            pdf(detail)
            val offer = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(detail.getString(R.string.alert_start_rewarded_for_pdf_export_msg), text(offer.window!!.decorView, android.R.id.message))
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            later()
            if (!loaded) assertEquals(detail.getString(R.string.not_showing_rewarded_ads), ShadowToast.getTextOfLatestToast())
            AppHost.waitFor("print job") { PrintRecorder.jobs.size == if (loaded) 1 else 0 }
        }
        val purchase = Purchase("""{"productId":"com.ads.disable","purchaseState":0,"purchaseToken":"t","acknowledged":true}""", "s")
        // Delivered on its own thread and joined, so the purchase has been handled before the next
        // export starts.
        Thread { TaskDispatcher(BillingRepository.instanceRes, purchase, 28).run() }.apply { start(); join() }
        // Dialog count before the premium export, compared with the count after it.
        val dialogs = ShadowDialog.getShownDialogs().size
        pdf(detail)
        AppHost.waitFor("print job") { PrintRecorder.jobs.size == 2 }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size) // no ad offer
        val job = PrintRecorder.jobs.last()
        assertTrue(job.name.contains("Contract"))
        assertSame(detail, job.context) // the platform prints only for an activity
        // The adapter is a Page because LoadingWebView built it, so its HTML is what the WebView
        // last loaded, including the exported-to-PDF note.
        val printed = (job.adapter as LoadingWebView.Page).html
        assertTrue(printed.contains(contract) && printed.contains(detail.getString(R.string.exported_to_pdf)))
        // The export is expected to request A4 paper with no margins.
        assertEquals(PrintAttributes.MediaSize.ISO_A4, job.attrs!!.mediaSize)
        assertEquals(PrintAttributes.Margins.NO_MARGINS, job.attrs.minMargins)
    }

    @Test
    fun headerImageOpensTheGalleryWithBothImages_aTermWithoutImagesHasNone() {
        val detail = openTerm("Contract")
        val header = detail.findViewById<ImageView>(R.id.imageCollapsingTollbar)
        AppHost.waitFor("header") { header.hasOnClickListeners() }
        later()
        header.performClick()
        val list = AppHost.follow(detail, GalleryActivity::class.java).findViewById<RecyclerView>(R.id.galleryList)
        AppHost.waitFor("images") { list.adapter?.itemCount == 2 }
        // Measuring and laying out by hand makes the RecyclerView create its child rows, so
        // getChildAt returns them.
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        assertEquals(listOf("Signing a contract", "A handshake seals the agreement"),
            (0 until 2).map { text(list.getChildAt(it), R.id.galleryDescription) })
        val first = list.getChildAt(0).findViewById<ImageView>(R.id.galleryImage)
        AppHost.waitFor("bitmap") { first.drawable is BitmapDrawable }
        // Item 10 is expected to have no images, so the empty view must be shown.
        val empty = AppHost.start(Intent(detail, GalleryActivity::class.java).putExtra("item_id", 10))
        AppHost.waitFor("empty") { empty.findViewById<View>(R.id.galleryEmpty).isShown }
    }
}
