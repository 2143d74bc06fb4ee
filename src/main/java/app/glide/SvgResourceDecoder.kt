/*
 * Glide decoder that turns an InputStream into an SVG resource which scales to whatever size it is
 * drawn at. It parses the stream and fixes the view box to the intrinsic size. It then sets width
 * and height to 100%, so rendering stretches the document to the target bounds.
 */
package app.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgResourceDecoder : ResourceDecoder<InputStream, SVG> {

    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            // The intrinsic size: the width and height attributes when they are absolute, else
            // the viewBox size.
            val box = svg.documentViewBox
            // A negative value means the attribute is missing or not absolute. For example,
            // width="50%" with viewBox 0 0 24 24 gives 24, and with neither attribute the result
            // is 0.
            val documentWidth = svg.documentWidth.takeIf { it >= 0 } ?: box?.width() ?: 0f
            val documentHeight = svg.documentHeight.takeIf { it >= 0 } ?: box?.height() ?: 0f
            svg.setDocumentViewBox(0f, 0f, documentWidth, documentHeight)
            svg.setDocumentWidth("100%")
            svg.setDocumentHeight("100%")
            return SimpleResource(svg)
        } catch (e: SVGParseException) {
            // Parse errors are rethrown as IOException, the exception type Glide's decode
            // signature declares.
            throw IOException("Cannot load SVG from stream", e)
        }
    }

    /**
     * Accepts every stream, so the order in which decoders are registered decides whether this one
     * runs.
     */
    override fun handles(source: InputStream, options: Options) = true
}
