package app.glide

import android.graphics.drawable.PictureDrawable
import app.svg.SvgDocument
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

/**
 * Renders a decoded SVG document into a PictureDrawable.
 */
class SvgDrawableTranscoder : ResourceTranscoder<SvgDocument, PictureDrawable> {
    override fun transcode(toTranscode: Resource<SvgDocument>, options: Options): Resource<PictureDrawable> {
        val picture = toTranscode.get().renderToPicture()
        return SimpleResource(PictureDrawable(picture))
    }
}
