package app.ui.titlelist

import app.detail.LinkInfo

/** What a list row click opens: a term by its id, or a watch-later link. */
data class IdType(
    val itemId: Int? = null,
    val linkInfo: LinkInfo? = null,
)

/** A list row click's payload, as the export/import chain handles it. */
typealias ItemId = IdType
