/*
 * Listens to a Glide bitmap load for a detail activity. A failed load hides the activity's header
 * image. A loaded bitmap is analysed into a Palette, which is handed to the activity before the
 * activity is told the palette changed.
 */
package app.detail

import android.graphics.Bitmap
import android.view.View
import androidx.palette.graphics.Palette
import app.misc.AppLog
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class PaletteRequestListener(private val activity: BaseDetailActivity) :
    RequestListener<Bitmap?> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Bitmap?>,
        isFirstResource: Boolean
    ): Boolean {
        activity.headerImage!!.setVisibility(View.GONE)
        // Returning false in both callbacks leaves the event unhandled, so Glide still passes the
        // failure or the bitmap on to the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any,
        target: Target<Bitmap?>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        try {
            // generate works asynchronously and calls back later. A null resource throws here and
            // is only logged. setPalette runs before onPaletteUpdated, so the activity already
            // holds the new palette when it is notified.
            Palette.from(resource!!).generate { p: Palette? ->
                activity.setPalette(p)
                activity.onPaletteUpdated()
            }
        } catch (e: Exception) {
            AppLog.logError("BaseDetailActivity_V2", "Palette.from(resource).generate", e)
        }

        return false
    }
}
