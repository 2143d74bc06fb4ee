/*
 * Shows a link preview in a bottom sheet, with an image, a definition, and buttons to open the
 * link or add it to watch-later. The caller sets url and nameArticleFrom before the view is
 * created, and onCreateView then asks the ViewModel for the link info. Each articleData emission
 * redraws the sheet through PreviewSheetCallback and rebinds the buttons through
 * LinkPreviewButtonsSetup. Clicks come back to onPreviewClick, which reads the latest state and
 * either posts a TypedUrl or saves the item to watch-later.
 */
package app.detail

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.util.AppUtil
import app.util.TypedUrl
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LinkPreviewSheet : BottomSheetDialogFragment() {

    /**
     * These views are assigned in onCreateView. LinkPreviewButtonsSetup and onPreviewClick read
     * them, so neither may run before the view is inflated.
     */
    lateinit var imgPreview: ImageView
    lateinit var textDefinition: TextView
    lateinit var buttonOpen: Button
    lateinit var buttonAddFavorite: Button
    lateinit var model: LinkPreviewViewModel

    /**
     * Set by the caller before the sheet is shown. When url is null at view creation, both are
     * refilled from the ViewModel's current state.
     */
    var url: String? = null
    var nameArticleFrom: String? = null

    override fun getTheme(): Int {
        return R.style.FullWidthBottomSheetDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A show listener is attached only in landscape; in portrait the default dialog is
        // returned as it is.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
            dialog.setOnShowListener(BottomSheetShowListener())
            return dialog
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout is inflated by an inflater cloned with this theme, so any StaticData.theme
        // other than THEME_LIGHT gives the dark theme.
        val theme = if (StaticData.theme == StaticData.THEME_LIGHT) {
            R.style.AppTheme
        } else {
            R.style.AppTheme_Dark
        }
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, theme)
        val inflaterCloned = inflater.cloneInContext(contextThemeWrapper)
        val view = inflaterCloned.inflate(R.layout.modal_bottom_sheet_link_info,
            parent, false)
        imgPreview = view.findViewById(R.id.imgPreview)
        textDefinition = view.findViewById(R.id.textDefinition)
        buttonOpen = view.findViewById(R.id.buttonOpen)
        buttonAddFavorite = view.findViewById(R.id.buttonAddFavorite)
        // The ViewModel is scoped to this fragment, so articleData survives a configuration
        // change.
        model  = ViewModelProvider(this)[LinkPreviewViewModel::class.java]
        // With a url, the link info is requested again. Without one, as after recreation, url and
        // nameArticleFrom are restored from the last state and no request is made.
        url?.apply {
            model.getLinkInfo(url!!, nameArticleFrom ?: "")
        } ?: run {
            url = model.articleData.value?.url
            nameArticleFrom = model.articleData.value?.nameArticleFrom
        }
        // Every emission rebinds the buttons and text on the main thread. The cast assumes
        // articleData only ever holds a StateLinkPreview.
        model.articleData.observe(this) { state ->
            // Image, Open label and abstract of the link
            PreviewSheetCallback(this, 1).invoke(state)
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    LinkPreviewButtonsSetup(
                        sheet = this@LinkPreviewSheet,
                        state = state as StateLinkPreview,
                    ).run()
                }
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the background of the sheet's parent container so that only the inflated layout
        // draws a background.
        val parent = view.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val dialog: BottomSheetDialog = requireDialog() as BottomSheetDialog
        dialog.setDismissWithAnimation(true)
    }

    companion object {

        /**
         * A null view does nothing. The non-null assertion throws if articleData has no value yet,
         * and a null linkInfo makes the click a no-op. The view id picks the action, and any other
         * id is ignored.
         */
        fun onPreviewClick(sheet: LinkPreviewSheet, v: View?) {
            v?.let { view ->
                val state: StateLinkPreview = sheet.model.articleData.value!!
                val info = state.linkInfo
                info?.let {
                    when (view.id) {
                        R.id.buttonOpen -> {
                            TrackerUtils.previewLinkOpen(
                                description = info.linkType.code,
                                articleName = sheet.nameArticleFrom ?: "",
                                url = sheet.url ?: "",
                            )
                            // Opening posts the link type and url as a TypedUrl on AppUtil's
                            // shared instance instead of starting anything here.
                            AppUtil.getSharedInstance()
                                .post(TypedUrl(
                                    type = info.linkType,
                                    url = info.url,
                                ))
                        }
                        R.id.buttonAddFavorite -> {
                            TrackerUtils.previewLinkAddWatchLater(
                                articleName = sheet.nameArticleFrom ?: "",
                                url = sheet.url ?: "",
                            )
                            // Adds info.id to watch-later; a toast tells the result.
                            RepoItems.addWatchLater(
                                id = info.id,
                                onAdded = { sheet.lifecycleScope.launch { ShowWatchLaterAddedToast().run() } },
                                onError = PreviewSheetCallback(sheet, 0),
                            )
                        }
                    }
                }
            }
        }
    }
}
