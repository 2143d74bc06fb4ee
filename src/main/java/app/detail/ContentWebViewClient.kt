/*
 * Serves a detail fragment's WebView in three ways. Encrypted asset URLs are decrypted on a
 * background executor and streamed back through a pipe. JPEG, PNG and WebP URLs are loaded as
 * bitmaps through Glide and re-compressed by the fragment, and every other request loads normally.
 * Each link click is URL-decoded, reported to the tracker with the entry's name and posted as a
 * LinkClickEvent instead of being followed.
 */
package app.detail

import android.graphics.Bitmap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.misc.AppLog
import app.misc.BackgroundExecutor
import app.util.AppUtil
import app.util.LinkClickEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sylerel.medical.app.data.models.EncryptedFileContainer
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import java.io.IOException
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.ExecutionException

internal class ContentWebViewClient(private val fragment: DetailFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        // Every finished page except the blank page turns the fragment's progress state on;
        // finishing about:blank leaves it as it is.
        if (url != "about:blank") {
            fragment.setProgressVisible(true)
        }
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        // Encrypted assets are decoded on a background thread and streamed back through a pipe
        if (url.startsWith("file:///android_asset/m")) {
            val container = EncryptedFileContainer(url)
            val mimetype = container.getMimeType()
            // The input end is connected to the output before the response is returned, so the
            // WebView can read while the background task is still writing.
            val out = PipedOutputStream()
            val `is` = PipedInputStream(out)
            BackgroundExecutor.getExecutor().execute(Runnable {
                try {
                    EncryptedFileContainer.writeDecryptedStream(out, container)
                } catch (e: IOException) {
                    AppLog.error("ContentWebViewClient", url, e)
                } finally {
                    try {
                        // Closing in finally ends the stream for the reader even when decryption
                        // threw, so the WebView does not wait for more bytes.
                        out.close()
                    } catch (e: IOException) {
                        AppLog.error("ContentWebViewClient", url, e)
                    }
                }
            })

            // Returned at once; the body arrives as the executor writes it.
            return WebResourceResponse(mimetype, "UTF-8", `is`)
        }

        try {
            // Locale.ROOT keeps the extension test independent of the device locale, so
            // "PHOTO.JPG" matches the JPEG branch.
            val lowerUrl = url.lowercase(Locale.ROOT)

            if (lowerUrl.endsWith(".jpg") || lowerUrl.endsWith(".jpeg")) {
                // get() blocks the calling thread until Glide delivers the bitmap; a failed or
                // interrupted load goes to the catch blocks below.
                val bitmap = Glide.with(fragment.m_webView)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(url)
                    .submit()
                    .get()

                val `is` = fragment.compressBitmapToStream(bitmap, Bitmap.CompressFormat.JPEG)
                return WebResourceResponse("image/jpg", "UTF-8", `is`)
            } else if (lowerUrl.endsWith(".png")) {
                val bitmap = Glide.with(fragment.m_webView)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(url)
                    .submit()
                    .get()

                val `is` = fragment.compressBitmapToStream(bitmap, Bitmap.CompressFormat.PNG)
                return WebResourceResponse("image/png", "UTF-8", `is`)
            } else if (lowerUrl.endsWith(".webp")) {
                val bitmap = Glide.with(fragment.m_webView)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(url)
                    .submit()
                    .get()

                val `is` = fragment.compressBitmapToStream(bitmap, Bitmap.CompressFormat.WEBP)
                return WebResourceResponse("image/webp", "UTF-8", `is`)
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // Reached for any other extension or after a failed image load, leaving the request to the
        // WebView's default handling.
        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val decodedUrl: String
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8")
        } catch (ex: Exception) {
            AppLog.logException(ex)
            // Returning true even when decoding fails keeps the WebView from navigating, so such a
            // link is dropped.
            return true
        }

        // When no detail is loaded, the tracker gets an empty article name.
        val articleName = fragment.viewModel?.getDetail()?.value?.name ?: ""

        TrackerUtils.in_app_link_click(
            StaticData.lang,
            articleName,
            decodedUrl
        )

        AppUtil.getSharedInstance().post(LinkClickEvent(decodedUrl))
        // Always true: the WebView never follows a link itself, and whoever handles LinkClickEvent
        // decides what happens.
        return true
    }
}
