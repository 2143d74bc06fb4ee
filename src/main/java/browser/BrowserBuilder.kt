package browser

import android.app.Activity
import android.content.Intent
import app.webview.WebViewActivity

/**
 * Opens a web link in the app's own web view screen ([WebViewActivity]), dark when [darkTheme] is
 * set, or in the style [theme] names.
 */
class BrowserBuilder(private val activity: Activity) {
    var darkTheme: Boolean = false
    var theme: Int = 0

    fun intent(url: String): Intent = Intent(activity, WebViewActivity::class.java)
        .putExtra(WebViewActivity.EXTRA_URL, url)
        .putExtra(WebViewActivity.EXTRA_DARK, darkTheme)
        .putExtra(WebViewActivity.EXTRA_THEME, theme)

    fun show(url: String) {
        activity.startActivity(intent(url))
    }
}
