package app.svg

/**
 * The viewBox of an SVG document: origin and size in user units.
 */
class SvgViewBox(val minX: Float, val minY: Float, val width: Float, val height: Float)
