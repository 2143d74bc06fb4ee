/*
 * Holds one link preview's source article name, its url, and the link info, which may be absent.
 */
package app.detail

data class StateLinkPreview(
    val nameArticleFrom: String,
    val url: String,
    val linkInfo: LinkInfo?,
)
