package printing

import android.webkit.WebView
import android.webkit.WebViewClient
import app.detail.BaseDetailActivity
import app.detail.PrintPageJob

/**
 * Hands the off-screen page to the print service once it has loaded.
 */
class PdfWebViewClient(private val activity: BaseDetailActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        PrintPageJob(activity, view).run()
    }
}
