/*
 * Sends the WebView's current content to the system print service as an A4 job at 600 by 600 dpi
 * with no minimum margins.
 */
package app.detail

import android.print.PrintAttributes
import android.webkit.WebView
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class PrintPageJob(
    private val activity: BaseDetailActivity,
    private val webView: WebView
) {

    fun run() {
        // The print job name is the app name and the term's title, separated by a space.
        val jobName = activity.getString(R.string.app_name) + " " + activity.pdfTitle
        // The same name goes to the adapter and to print, so the queued job and the generated
        // document share it.
        val printAdapter = webView.createPrintDocumentAdapter(jobName)
        activity.printManager.print(
            jobName, printAdapter,
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()
        )
    }

}
