/*
 * Builds PDF-ready HTML and a plain title for an article, then binds the screen header on the main
 * thread. Unlike the article view, it always uses the light stylesheet and light background.
 */
package app.detail

import androidx.core.content.ContextCompat

import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.data.models.StaticData
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseDetailActivity.preparePdfAndHeader(detail: Detail) {
    val stylesheet = "<link rel=\"stylesheet\" href=\"style/style_light.css\">"
    // The rewrite happens before formatting, so the PDF HTML uses the remote image paths.
    if (!StaticData.module_assest) {
        detail.definition = detail.definition
            .replace("file:///android_asset/m", "https://images.example/buckets269")
    }
    val bgColor = ContextCompat.getColor(this, R.color.background_color_light)

    val bgColorHex = Integer.toHexString(bgColor and 0xffffff)

    // The template gets six arguments in order: stylesheet, rewritten definition, background hex,
    // store link, app name with link, and export label.
    htmlContent = String.format(
        resources.getString(R.string.definition_html_to_pdf),
        stylesheet,
        detail.definition,
        bgColorHex,
        "https://play.google.com/store/apps/details?id=com.example.dictionary.terms.legal.terminology.offline&referrer=utm_source%3Dourapps%26utm_term%3Dpdf",
        resources.getString(R.string.app_name) + "<br> (https://play.google.com/store/apps/details?id=com.example.dictionary.terms.legal.terminology.offline)",
        resources.getString(R.string.exported_to_pdf)
    )
    // Tags are stripped for the title: "<b>Tort</b>" becomes "Tort".
    pdfTitle = detail.name.replace("<[^>]*>".toRegex(), "")

    // Bind the header (title, image, click listener) on the main thread.
    withContext(Dispatchers.Main.immediate) {
        detailHeaderBinder(detail)
    }
}
