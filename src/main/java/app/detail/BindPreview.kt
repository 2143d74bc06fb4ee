/*
 * Fills a link preview sheet from a loaded preview state. It picks the open button label by link
 * type, reports the shown preview to the tracker, loads the preview image with Glide and sets the
 * definition text.
 */
package app.detail

import android.graphics.drawable.PictureDrawable
import app.glide.SvgRequestListener
import com.bumptech.glide.Glide
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class BindPreview(private val sheet: LinkPreviewSheet, private val result: StateLinkPreview?) {
    operator fun invoke() {
        val linkInfo = result?.linkInfo
        // A missing state or missing link info leaves the sheet untouched, and the empty-link
        // event is sent only when the sheet has a URL.
        if (linkInfo == null) {
            sheet.url?.let(TrackerUtils::previewLinkShowEmptyLink)
            return
        }
        val linkType = linkInfo.linkType
        // Any kind other than the two listed gets the generic Open label.
        sheet.buttonOpen.setText(
            when (linkType) {
                LinkType.OPEN_IN_EXTERNAL_APP -> R.string.open_in_external_app
                LinkType.OPEN_IN_WEBVIEW -> R.string.open_in_webview
                else -> R.string.open
            }
        )
        TrackerUtils.previewLinkShow(linkType.trackingName, linkInfo.url)
        // The suffix check is case-sensitive, so a URL ending in ".SVG" takes the bitmap path.
        if (linkInfo.imageUrl.endsWith(".svg")) {
            // SVG images are decoded as a PictureDrawable, and SvgRequestListener is attached to
            // the request.
            Glide.with(sheet).`as`(PictureDrawable::class.java).listener(SvgRequestListener())
                .placeholder(R.drawable.ic_image_not_found).error(R.drawable.ic_image_not_found)
                .load(linkInfo.imageUrl).fitCenter().into(sheet.imgPreview)
        } else {
            Glide.with(sheet).asBitmap().placeholder(R.drawable.ic_image_not_found)
                .error(R.drawable.ic_image_not_found).load(linkInfo.imageUrl).fitCenter()
                .into(sheet.imgPreview)
        }
        sheet.textDefinition.text = linkInfo.definition
    }
}
