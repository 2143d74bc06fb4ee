/*
 * Shows one term's detail in a WebView, together with a share item, a PDF item, two optional
 * cross-promotion links and a feedback email link. onCreate takes the TermDetailViewModel from the
 * hosting BaseDetailActivity when there is one, so both read the same term, and observes it. Each
 * term builds the share text, refreshes the menu and then launches articleDisplayLauncher. Links
 * are picked in onCreate, before onCreateView runs, and onCreateView hides the whole ad strip when
 * neither was picked. onCreateOptionsMenu reads the model's current value and shareText, so the
 * menu is right only after invalidateOptionsMenu runs once either changes.
 */
package app.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.text.HtmlCompat
import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.init.AppBootstrap
import app.misc.AppLog
import app.misc.LinkManager
import com.airbnb.lottie.LottieAnimationView
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.data.models.Link
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.BuildConfig
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch
import mail.EmailSender

class DetailFragment : Fragment(), View.OnClickListener {
    private lateinit var m_progressContainer: View
    private lateinit var m_scrollContainer: NestedScrollView
    /**
     * Mirrors the last request to setProgressVisible and starts as false, so repeated calls with
     * the same value do nothing.
     */
    private var showingProgress: Boolean = false
    /**
     * Set in onCreate and read with !! afterwards, so it must not be used before onCreate.
     */
    internal var viewModel: TermDetailViewModel? = null
    private var shareProvider: ShareActionProvider? = null
    /**
     * Null until the first term arrives; onCreateOptionsMenu and onResume use it to decide whether
     * the share item is shown.
     */
    internal var shareText: String? = null
    internal lateinit var m_webView: WebView
    /**
     * Both links stay null when ads are disabled or the remote config turns links off.
     */
    private var topLink: Link? = null
    private var bottomLink: Link? = null
    private lateinit var textUnderDefinition: TextView
    private lateinit var textUnderDefinitionUnder: TextView
    private lateinit var textFeedback: TextView

    // Metoda pomocnicza do kompresji obrazu Bitmap do ByteArrayInputStream
    internal fun compressBitmapToStream(bitmap: Bitmap, format: Bitmap.CompressFormat): ByteArrayInputStream {
        // The compressed bytes are copied into a new array, so the whole image is held in memory.
        // PNG ignores the quality value of 80 because it is lossless.
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(format, 80, outputStream)  // 80 oznacza jakość kompresji (80%)
        return ByteArrayInputStream(outputStream.toByteArray())
    }
    fun setProgressVisible(showProgress: Boolean) {
        // Does nothing when the fragment is detached or the activity is finishing; after the null
        // check, requireActivity cannot throw.
        if (activity == null || requireActivity().isFinishing ) {
            return
        }
        // Example: the first call, from onCreateView, passes false while showingProgress is
        // already false, so it returns here and the layout's own visibilities stay.
        if (showingProgress == showProgress) {
            return
        }

        showingProgress = showProgress

        // true fades the progress container out and the scroll view in, leaving the content
        // visible; false does the reverse and keeps the content laid out but invisible.
        if (showProgress) {
            m_progressContainer.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    android.R.anim.fade_out
                )
            )
            m_scrollContainer.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    android.R.anim.fade_in
                )
            )
            m_progressContainer.visibility = View.GONE
            m_scrollContainer.visibility = View.VISIBLE

        } else {
            m_progressContainer.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    android.R.anim.fade_in
                )
            )
            m_scrollContainer.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    android.R.anim.fade_out
                )
            )

            m_progressContainer.visibility = View.VISIBLE
            m_scrollContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the "sponsored" label of the detail screen's ad strip before the page is built.
     */
    fun showBannerBlock() {
        (activity as? DetailActivity)?.let { ShowSponsoredText(it).invoke() }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.textUnderDefinition -> {
                // A tap on a row with no picked link does nothing; otherwise the click is recorded
                // with LinkManager before the URL opens in whatever app handles VIEW.
                if(topLink != null) {
                    LinkManager.markLinkClicked(activity, topLink!!)
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(topLink!!.url))
                    startActivity(intent)
                }
            }
            R.id.textUnderDefinitionUnder -> {
                if(bottomLink != null) {
                    LinkManager.markLinkClicked(activity, bottomLink!!)
                    val intent =
                        Intent("android.intent.action.VIEW", Uri.parse(bottomLink!!.url))
                    startActivity(intent)
                }
            }
            R.id.feedBackText -> {
                // Feedback needs a loaded term, whose language and name form the "lang/name" text
                // passed to EmailSender; taps before that are ignored.
                val detail = viewModel?.getDetail()?.value
                if (detail != null) {
                    activity?.apply {
                        EmailSender.sendEmail(this, getString(
                            R.string.emailSupport),getString(R.string.app_name),
                            "${StaticData.lang}/${detail.name}",getString(R.string.changeEmail))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        val arguments = getArguments()
        // In the detail screen the activity's model serves the fragment too, so the extras load once.
        val owner: ViewModelStoreOwner = (activity as? BaseDetailActivity) ?: this
        viewModel = ViewModelProvider(owner).get(TermDetailViewModel::class.java)
        // When BaseDetailActivity places the fragment, these are its intent extras; with no
        // arguments the fragment only observes what the model already holds.
        if (arguments != null) {
            viewModel!!.loadDetail(arguments)
        }
        viewModel!!.getDetail().observe(this, Observer { detail: Detail? ->
            if (detail != null) {
                // outputText starts empty, so the += below just sets it to the formatted
                // share_text.
                var outputText = String()

                // Debug builds put the term path into share_text, and release builds put the store
                // link. Example: language "en" and term "Tort" give "en/Tort" in debug.
                if(BuildConfig.DEBUG) outputText += String.format(getString(R.string.share_text), "${StaticData.lang}/${detail.name}")
                else outputText += String.format(getString(R.string.share_text), "${StaticData.lang}/${LinkManager.applinkStore}")
                shareText = outputText
                activity?.invalidateOptionsMenu()
                // Builds the page into the WebView (with the fuller share text and history), then
                // rebuilds the menu for that share text.
                lifecycleScope.launch {
                    articleDisplayLauncher(detail)
                    invalidateMenuOnMain()
                }
            }
        })
        // With ads disabled no links are picked, and onCreateView then hides the sponsored strip.
        if(!PreferencesHelper.isAdsDisabled(activity)){
            //Links init
            val config = AppBootstrap.getApp().remoteConfig
            if(config.crossPromoSettings.showLinksInDetailView){
                // The top link is drawn from MEDIUM priority with null as the second argument; the
                // bottom one is drawn from LOW priority with topLink passed instead.
                topLink = LinkManager.pickRandomLink(Link.PRIORITY.MEDIUM,null)
                AppLog.log(Log.DEBUG,"PickRandom: " + topLink?.definition)
                bottomLink = LinkManager.pickRandomLink(Link.PRIORITY.LOW,topLink)
                AppLog.log(Log.DEBUG,"PickRandom: " + bottomLink?.definition)
            }
        }
        TrackerUtils.trackerScreen(getString(R.string.detailsScreenView))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_share, menu)


        val shareItem = menu.findItem(R.id.action_share)
        val pdfItem = menu.findItem(R.id.action_pdf)
        val pdfItemView = pdfItem.actionView
        val pdfAnimation: LottieAnimationView? = pdfItemView?.findViewById(R.id.pdf_item)
        val config = AppBootstrap.getApp().remoteConfig

        val jsonSource = config.pdfExportJsonUrl
        val configRepeat = config.pdfExportRepeatCount
        val configSpeed = config.pdfExportRepeatSpeed
        // An empty URL skips both the remote load and the fallback, so only the repeat count,
        // speed and click handler are applied.
        if(jsonSource.isNotEmpty()){
            pdfAnimation?.setAnimationFromUrl(jsonSource)
            // If the remote animation fails, the bundled JSON from PdfAnimationAsset is used
            // instead. A failure there is only logged, and the item keeps whatever it shows.
            pdfAnimation?.setFailureListener { t -> //Handle error
                try {
                    TrackerUtils.internalError( "Error load lottie from url: " + jsonSource, t)
                    val provider = PdfAnimationAsset(pdfAnimation.context)
                    val json = provider.loadJsonSync()
                    val stream = ByteArrayInputStream(json.toByteArray(Charsets.UTF_8))
                    pdfAnimation.setAnimation(stream, null)
                } catch (ex: Exception) {
                    TrackerUtils.internalError("Error load lottie from local raw resource", ex)
                }
            }
        }
        // pdfAnimation is null when the PDF item has no action view or the view lacks
        // R.id.pdf_item; the safe calls then skip this setup.
        pdfAnimation?.repeatCount = configRepeat
        pdfAnimation?.speed = configSpeed.toFloat()
        // Taps on the animated view call exportPdf directly, the same path as the action_pdf item
        // in BaseDetailActivity; a host that is not a BaseDetailActivity ignores them.
        pdfAnimation?.setOnClickListener { (activity as? BaseDetailActivity)?.exportPdf() }
        //Get current state of viewModel and act according to the action bar state
        viewModel!!.getDetail().value.apply {
            // Inside apply, this is the current Detail or null. When both it and shareText exist,
            // the share item is shown and the PDF item keeps its menu-file visibility; otherwise
            // both are hidden.
            if (shareText != null && this != null) {
                //Show share item
                shareItem.isVisible = true
                // Example: language "en" and term "Tort" give the extra "en/Tort".
                val detailName: String? = "${StaticData.lang}/${this.name}"
                // Fetch and store ShareActionProvider
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    putExtra("detailName", detailName)
                    type = "text/plain"
                }
                // The cast throws if the share item's action provider is not a
                // ShareActionProvider.
                shareProvider = MenuItemCompat.getActionProvider(shareItem) as ShareActionProvider
                shareProvider?.setShareIntent(shareIntent)
                shareProvider?.setOnShareTargetSelectedListener { _, _ -> true }
            } else {
                //Hide share and PDF items
                shareItem.isVisible = false
                pdfItem.isVisible = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.detailscreen_fragment, container, false)
        m_progressContainer = rootView.findViewById(R.id.progressContainer)
        m_scrollContainer = rootView.findViewById(R.id.scrollView)
        setProgressVisible(false)
        textUnderDefinition = rootView.findViewById(R.id.textUnderDefinition)
        textUnderDefinitionUnder = rootView.findViewById(R.id.textUnderDefinitionUnder)
        textFeedback = rootView.findViewById(R.id.feedBackText)
        textUnderDefinition.setOnClickListener(this)
        textUnderDefinitionUnder.setOnClickListener(this)
        textFeedback.setOnClickListener(this)
        textFeedback.text = HtmlCompat.fromHtml(getString(R.string.did_you_find_a_mistake_email_us_for_a_quick_fix), HtmlCompat.FROM_HTML_MODE_COMPACT)
        // With no links, both ad rows and their containers are hidden. With one link, the row for
        // the missing one stays visible and keeps its layout text.
        if(topLink == null && bottomLink == null){
            rootView.findViewById<View>(R.id.linearLayout7).visibility = View.GONE
            rootView.findViewById<View>(R.id.sponsoredTextUnderFrame).visibility = View.GONE
            textUnderDefinition.visibility = View.GONE
            textUnderDefinitionUnder.visibility = View.GONE
        }
        topLink?.let {
            // Example: a definition "Legal help" and an ads string "Ad" give "Legal help (Ad)"
            // with "Ad" in bold.
            textUnderDefinition.text = Html.fromHtml(it.definition + String.format(" (<b>%s</b>)",getString(R.string.ads)))
        }
        bottomLink?.let {
            textUnderDefinitionUnder.text = Html.fromHtml(it.definition + String.format(" (<b>%s</b>)",getString(R.string.ads)))
        }
        m_webView = rootView.findViewById(R.id.webViewContainer)
        // Clearing history, form data and cache (the disk cache too, because of true) keeps each
        // new view from reusing earlier page state.
        m_webView.clearHistory()
        m_webView.clearFormData()
        m_webView.clearCache(true)
        // Any theme other than THEME_LIGHT counts as dark here.
        val isDarkTheme = StaticData.theme != StaticData.THEME_LIGHT

        val backgroundColor = resources.getColor(if (isDarkTheme) R.color.background_color_dark else R.color.background_color_light)
        m_webView.setBackgroundColor(backgroundColor)
        m_webView.webViewClient = ContentWebViewClient(this)

        val webSettings = m_webView.settings
        // Network loads stay allowed while JavaScript is off, so remote resources in the page can
        // load but scripts do not run.
        webSettings.defaultFontSize = StaticData.fontSize.toInt()
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.blockNetworkLoads = false
        webSettings.javaScriptEnabled = false

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.log(Log.DEBUG,"onDestroy: ")
        //Unlink listeners
        // Clears the click listeners so the views no longer reference this fragment after the view
        // is destroyed.
        textUnderDefinition.setOnClickListener(null)
        textUnderDefinitionUnder.setOnClickListener(null)
        shareProvider?.setOnShareTargetSelectedListener(null)
    }

    override fun onResume() {
        super.onResume()
        // If we've not set the share intent, the share menu item
        // won't be visible so just don't do anything
        if (!TextUtils.isEmpty(shareText)) {
            // Rebuild the options menu so the share item is shown
            val activity: Activity = requireActivity()
            activity.invalidateOptionsMenu()
        }
    }

    companion object {
        const val defaultFragmentFlag = 0
    }
}
