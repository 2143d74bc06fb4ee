package app.glide

import app.svg.SvgDocument
import app.svg.SvgLength
import app.svg.SvgViewBox
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgResourceDecoder : ResourceDecoder<InputStream, SvgDocument> {

    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SvgDocument> {
        try {
            val doc = SvgDocument.parse(source)
            // This exception is not wrapped; only parse errors become IOException.
            val root = doc.root ?: throw IllegalArgumentException("SVG document is empty")
            val size = doc.size()
            // The viewBox takes the intrinsic size and width and height become 100%, so the
            // drawing scales to the render size. A 48x24 document gets viewBox 0 0 48 24.
            root.viewBox = SvgViewBox(0f, 0f, size.width, size.height)
            root.width = SvgLength.parse("100%")
            root.height = SvgLength.parse("100%")
            return SimpleResource(doc)
        } catch (e: SVGParseException) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }

    /**
     * Accepts every stream; non-SVG input fails in parse.
     */
    override fun handles(source: InputStream, options: Options) = true
}
