package app.util

import app.detail.LinkItem

/**
 * Pairs a URL with its link type. Both are fixed at construction.
 */
class TypedUrl {
    val url: String
    val type: LinkItem

    constructor(type: LinkItem, url: String) {
        this.type = type
        this.url = url
    }
}
