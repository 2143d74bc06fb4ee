/*
 * Hosts the term detail screen. It wraps the context for locale and split installs, loads the term
 * from the intent extras into a TermDetailViewModel scoped to the activity, and places a
 * DetailFragment that reads the same model. When the model publishes a term, the observer hands it
 * to DetailMessageHandler and sets the toolbar title; a null term shows an error title instead.
 * PDF export starts from the menu or from the fragment's animated item and goes to exportPdf,
 * which prints htmlContent at once or after a rewarded ad. The event-bus handlers for links,
 * previews and ads are registered with the shared AppUtil instance from onResume to onPause.
 */
package app.detail

import app.mainscreen.WaitDialogFragment
import android.content.Context
import android.os.Bundle
import android.print.PrintManager
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionInflater
import android.view.MenuItem
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import app.rewarded.AdManager
import app.rewarded.RewardedAdsDialog
import app.util.AppUtil
import app.util.AdsShowEvent
import app.util.LinkClickEvent
import app.util.TypedUrl
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.play.core.splitcompat.SplitCompat
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.BuildConfig
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import printing.PdfWebViewClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDetailActivity : AppCompatActivity() {
    /**
     * Holds the context exactly as passed to attachBaseContext, before LocaleHelper wraps it;
     * onCreate takes the PrintManager from this unwrapped context.
     */
    protected lateinit var unwrappedBaseContext: Context
    protected var toolbar: Toolbar? = null
    lateinit var toolbarTitle: TextView
    lateinit var printManager: PrintManager
    var headerImage: ImageView? = null
    protected lateinit var collapsingToolbar: CollapsingToolbarLayout
    protected lateinit var adManager: AdManager
    /**
     * HTML that printHtmlContent renders for the PDF; while it is null, printing does nothing.
     */
    var htmlContent: String? = null
    protected var detailTitle: String? = null
    internal val stateMutex = Mutex()
    var pdfTitle: String = ""
    /**
     * Created on first access only, so the same dialog instance is reused for the life of the
     * activity.
     */
    val waitDialog: WaitDialogFragment by lazy { WaitDialogFragment() }
    /**
     * Kept here by setPalette and applied only when onPaletteUpdated runs, so callers must set it
     * first.
     */
    private var palette: Palette? = null

    val articleName: String?
        get() = detailTitle

    fun setPalette(newPalette: Palette?) {
        palette = newPalette
    }

    // The header image's colours tint the collapsed toolbar.
    fun onPaletteUpdated() {
        // Falls back step by step: the dark muted colour, else the muted colour, else 0, which is
        // fully transparent. A null palette leaves the scrim as it was.
        palette?.let { collapsingToolbar.setContentScrimColor(it.getDarkMutedColor(it.getMutedColor(0))) }
    }

    /**
     * Final, so subclasses cannot skip the locale wrap. The raw context is saved first, the
     * wrapped one goes to super, and SplitCompat is installed only after the base context is
     * attached.
     */
    final override fun attachBaseContext(base: Context) {
        this.unwrappedBaseContext = base
        super.attachBaseContext(LocaleHelper.onAttach(base))
        SplitCompat.installActivity(this)
    }

    fun exportPdf() {
        TrackerUtils.actionPdf_click_menu_item()
        // When ads are disabled, printing starts at once. Otherwise printing happens when the
        // rewarded ad has been watched; an ad that can't be shown says so.
        if(PreferencesHelper.isAdsDisabled(this)){
            //Don't have to load rewarded for PDF export in premium mode
            printHtmlContent()
        } else {
            TrackerUtils.actionPdf_show_rewarded()
            // The four lambdas are passed by position. The first reports an ad error with a toast
            // of the message it receives, the second tracks closing, the third starts printing and
            // the fourth tracks a fully watched ad.
            RewardedAdsDialog.showRewardedAdsDialog(this, AdsManager.Companion.Place.PdfExport,R.string.alert_start_rewarded_for_pdf_export_msg,
                R.string.alert_start_rewarded_for_pdf_export_title,{
                    TrackerUtils.actionPdf_rewarded_error()
                    Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                }, {
                    TrackerUtils.actionPdf_close_rewarded()
                }, {
                    printHtmlContent()
                },{
                    TrackerUtils.actionPdf_rewarded_watched_all()
                })
        }
    }

    fun printHtmlContent() {
        TrackerUtils.actionPdf_printPdf()
        htmlContent?.let {
            // The WebView is never attached to a layout and only renders the HTML; what follows is
            // left to PdfWebViewClient, which receives this activity.
            val webView = WebView(this).apply {
                webViewClient = PdfWebViewClient(this@BaseDetailActivity)
            }
            // With the asset base URL, relative paths in the HTML, such as style sheets or images,
            // resolve to files bundled in the app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", it, "text/html; charset=UTF-8", "UTF-8", null)
        }
    }

    /**
     * BACKGROUND mode calls this off the main thread, so the work is handed to a coroutine on
     * lifecycleScope, which cancels it when the activity is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onClickUrl(event: TypedUrl) {
        lifecycleScope.launch(Dispatchers.Default) {
            OpenLinkAfterInterstitial(event,this@BaseDetailActivity).run()
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    open fun onShowAds(event: AdsShowEvent) {
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun showPreviewLink(event: LinkClickEvent) {
        // launchWhenResumed suspends the preview sequence while the activity is below the resumed
        // state and continues it once the activity is resumed again.
        lifecycleScope.launchWhenResumed {
            PreviewLoadSequence(event,this@BaseDetailActivity)()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so static data is loaded before any fragment restoration
        // that super.onCreate performs.
        StaticData.load(this,false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detailscreen_activity_v2)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        headerImage = findViewById(R.id.imageCollapsingTollbar)
        adManager = AdManager()

        // This view model is scoped to the activity; DetailActivity and the fragment share it.
        val viewModel: TermDetailViewModel = ViewModelProvider(this).get(TermDetailViewModel::class.java)
        // The extras are a precondition: without them the !! throws and the activity fails to
        // start.
        val bundle = intent.extras!!
        viewModel.loadDetail(bundle)
        viewModel.getDetail().observe(this, object :
            Observer<Detail?> {
            override fun onChanged(detail: Detail?) {
                if (detail != null) {
                    //Construct HTML output for the PDF and bind the header
                    DetailMessageHandler(this@BaseDetailActivity, 0).invoke(detail)

                    detailTitle = detail.name
                    toolbarTitle.text = detailTitle

                } else {
                    // The title switches to an error text, and the toast appears in debug builds
                    // only.
                    TrackerUtils.internalError(this@BaseDetailActivity.javaClass.simpleName, "something be wrong with ram 111")
                    toolbarTitle.text = "ERROR LOAD DATA"
                    if (BuildConfig.DEBUG) Toast.makeText(
                        this@BaseDetailActivity,
                        "ERROR",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
        printManager = this.unwrappedBaseContext.getSystemService(PRINT_SERVICE) as PrintManager
        setSupportActionBar(toolbar)
        val arguments = this.intent.extras
        val fragment: Fragment = DetailFragment()
        fragment.setArguments(arguments)
        // Replacing on every onCreate, including after recreation, puts a fresh DetailFragment
        // with the current extras in the container; commitAllowingStateLoss does not throw if
        // state has already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.item_detail_container, fragment)
            .commitAllowingStateLoss()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Window enter and return transitions
        val fadeTransition =
            TransitionInflater.from(this).inflateTransition(R.transition.activity_fade) as Fade
        window.enterTransition = fadeTransition
        val bounceTransition =
            TransitionInflater.from(this).inflateTransition(R.transition.activity_slide) as Slide
        window.returnTransition = bounceTransition
    }




    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        // Undoes the registration made in onResume, so each register has one matching unregister.
        AppUtil.getSharedInstance().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppUtil.getSharedInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        headerImage?.setOnClickListener(null)
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // supportFinishAfterTransition lets the return transition set in onCreate play
                // before the activity closes.
                supportFinishAfterTransition()

                true
            }
            R.id.action_pdf -> {
                exportPdf()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * As a companion field, one value is shared by all instances of every subclass in the
         * process.
         */
        internal var lastAdShownTime: Long = 0
        const val defaultFlag = 0
    }
}
