/*
 * Opens a fresh link-preview bottom sheet for a clicked link, carrying its url and the current
 * article name.
 */
package app.detail

import app.util.LinkClickEvent

class ShowPreviewSheet(private val link: LinkClickEvent, private val activity: BaseDetailActivity) {
    fun invoke() {
        val sheet = LinkPreviewSheet()
        sheet.url = link.url
        // A null article name becomes an empty string.
        sheet.nameArticleFrom = activity.articleName ?: ""
        sheet.show(activity.supportFragmentManager, "PreviewLinkModalBottomSheet")
    }
}
