package gallery

/**
 * One image of an entry's gallery (a row of urlimage), with full URLs.
 */
class GalleryImage(val urlFull: String, val urlSmall: String?, val description: String)
