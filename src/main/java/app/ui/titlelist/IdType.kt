package app.ui.titlelist

import app.detail.LinkInfo

/** What a list row click opens: a term by its id, or a watch-later link. */
data class IdType(
    val itemId: Int? = null,
    val linkInfo: LinkInfo? = null,
)
