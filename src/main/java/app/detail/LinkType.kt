package app.detail

/**
 * Kind of a link in an entry (linksInfo.Type = [code]). Routing reads the ordinal: 0 opens another
 * entry, 1 an external app, 2 the in-app web view.
 */
enum class LinkType(val code: Int, val trackingName: String) {
    OPEN_IN_APP(0, "open_in_app"),
    OPEN_IN_EXTERNAL_APP(1, "open_in_external_app"),
    OPEN_IN_WEBVIEW(2, "open_in_webview"),
}
