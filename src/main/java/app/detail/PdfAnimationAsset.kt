package app.detail

import android.content.Context

/**
 * The bundled Lottie animation of the PDF menu item, used when the remote one can't be loaded.
 */
class PdfAnimationAsset(private val context: Context) {
    fun loadJsonSync(): String =
        context.assets.open("pdfExport.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
}
