package app.svg

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import android.graphics.Picture
import java.io.InputStream

/**
 * A parsed SVG document (AndroidSVG). root exposes the outer <svg> element's viewBox, width and
 * height; size() is the document's intrinsic size.
 */
class SvgDocument private constructor(val svg: SVG) {

    /**
     * Width and height in user units.
     */
    class Size(val width: Float, val height: Float)

    /**
     * The outer <svg> element.
     */
    inner class Root {
        var viewBox: SvgViewBox?
            get() = svg.documentViewBox?.let { SvgViewBox(it.left, it.top, it.width(), it.height()) }
            set(value) {
                if (value != null) svg.setDocumentViewBox(value.minX, value.minY, value.width, value.height)
            }

        var width: SvgLength?
            get() = svg.documentWidth.takeIf { it >= 0 }?.let { SvgLength.parse(it.toString()) }
            set(value) {
                if (value != null) svg.setDocumentWidth(value.value)
            }

        var height: SvgLength?
            get() = svg.documentHeight.takeIf { it >= 0 }?.let { SvgLength.parse(it.toString()) }
            set(value) {
                if (value != null) svg.setDocumentHeight(value.value)
            }
    }

    val root: Root? = Root()

    /**
     * The width and height attributes when they are absolute, else the viewBox size.
     */
    fun size(): Size {
        val box = svg.documentViewBox
        val w = svg.documentWidth.takeIf { it >= 0 } ?: box?.width() ?: 0f
        val h = svg.documentHeight.takeIf { it >= 0 } ?: box?.height() ?: 0f
        return Size(w, h)
    }

    fun renderToPicture(): Picture = svg.renderToPicture()

    companion object {
        @JvmStatic
        @Throws(SVGParseException::class)
        fun parse(input: InputStream): SvgDocument = SvgDocument(SVG.getFromInputStream(input))
    }
}
