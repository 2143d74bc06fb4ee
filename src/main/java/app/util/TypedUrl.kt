/*
 * Holds a url and its LinkType, both set once at construction.
 */
package app.util

import app.detail.LinkType

class TypedUrl {
    val url: String
    val type: LinkType

    constructor(type: LinkType, url: String) {
        this.type = type
        this.url = url
    }
}
