/*
 * Loads HTML into the fragment's WebView on the main thread, resolving relative URLs against the
 * assets folder.
 */
package app.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailFragment.loadHtml(html: String) = withContext(Dispatchers.Main.immediate) {
    m_webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=UTF-8", "UTF-8", null)
}
