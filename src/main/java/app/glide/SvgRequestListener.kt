/*
 * Glide listener for SVG picture drawables. It switches the image view to a software layer when a
 * drawable is ready and resets it to no layer when loading fails. Both methods return false, so
 * Glide still applies its default handling to the target.
 */
package app.glide

import android.graphics.drawable.PictureDrawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

class SvgRequestListener : RequestListener<PictureDrawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<PictureDrawable>, isFirstResource: Boolean): Boolean {
        (target as ImageViewTarget<*>).view.setLayerType(View.LAYER_TYPE_NONE, null)
        return false
    }

    override fun onResourceReady(resource: PictureDrawable, model: Any, target: Target<PictureDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (target is ImageViewTarget<*>) {
            target.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        return false
    }
}
