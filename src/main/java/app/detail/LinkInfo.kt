package app.detail

/**
 * A row of linksInfo: the link, its kind, its abstract and image.
 */
class LinkInfo(
    val id: Int,
    val url: String,
    val linkType: LinkType,
    val definition: String,
    val imageUrl: String,
    val dataUrl: String,
)
