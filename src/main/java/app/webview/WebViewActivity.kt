/*
 * Shows one URL in a WebView under a toolbar. The toolbar title starts as the URL and becomes the
 * page title each time a page finishes loading. Back steps through the WebView's history before
 * closing the screen, and the WebView is destroyed together with the activity.
 */
package app.webview

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * A web link inside the app: a toolbar with the page title and a WebView.
 */
class WebViewActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        // A nonzero theme extra wins over the dark flag. Either theme is set before super.onCreate
        // so that the views inflate with it.
        val theme = intent.getIntExtra(EXTRA_THEME, 0)
        if (theme != 0) setTheme(theme)
        else if (intent.getBooleanExtra(EXTRA_DARK, false)) setTheme(R.style.FinestWebViewTheme_Dark)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        webView = findViewById(R.id.webView)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                supportActionBar?.title = view.title
            }
        }
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        supportActionBar?.title = url
        webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // webView is lateinit and assigned in onCreate, so this relies on onCreate having run; it
        // is destroyed before the activity's own teardown.
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_DARK = "dark"
        const val EXTRA_THEME = "theme"
    }
}
