package app.webview

import android.app.Activity
import android.content.Intent

/**
 * Opens a web link in the app's own web view screen ([WebViewActivity]).
 */
class WebViewBuilder(private val activity: Activity) {
    var useDarkTheme: Boolean = false
    var themeResId: Int = 0

    fun show(url: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
            .putExtra(WebViewActivity.EXTRA_URL, url)
            .putExtra(WebViewActivity.EXTRA_DARK, useDarkTheme)
            .putExtra(WebViewActivity.EXTRA_THEME, themeResId)
        activity.startActivity(intent)
    }
}
