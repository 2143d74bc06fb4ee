/*
 * Binds the detail screen header: the title comes from the article name. When a main image exists,
 * Glide loads it with a palette listener and a throttled click that opens the gallery; otherwise
 * the image is hidden. Nothing happens when the detail carries an error.
 */
package app.detail

import android.text.Html
import android.text.TextUtils

import androidx.lifecycle.lifecycleScope

import app.misc.LaunchIfIdle

import com.bumptech.glide.Glide
import com.sylerel.medical.app.data.models.Detail
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

suspend fun BaseDetailActivity.detailHeaderBinder(detail: Detail) {
    if (detail.error.isEmpty()) {
        toolbarTitle.text = Html.fromHtml(detail.name)
        val imageUrl = detail.mainImage
        if (!TextUtils.isEmpty(imageUrl)) {
            // Glide's into must run on the main thread, which preparePdfAndHeader provides by
            // calling this on Main.immediate.
            val requestBuilder = Glide.with(this@detailHeaderBinder)
                .asBitmap()
                .load(imageUrl)
                .fitCenter()
                .placeholder(R.drawable.ic_image_not_found)
                .listener(PaletteRequestListener(this@detailHeaderBinder))

            requestBuilder.into(headerImage!!)

            // A header click goes through LaunchIfIdle, which keeps its Job in the ObjectRef and
            // calls openGalleryWhenResumed with the item id.
            val launchIfIdle = LaunchIfIdle(
                Ref.ObjectRef<Job?>(),
                lifecycleScope,
                { openGalleryWhenResumed(it as Int) },
                3000L
            )
            headerImage!!.setOnClickListener { launchIfIdle(detail.id) }
        } else {
            // Callers already on the main thread run this inline, because immediate skips
            // redispatch.
            withContext(Dispatchers.Main.immediate) {
                hideHeaderImage()
            }
        }
    }
}
