/*
 * Lookup over a content's images by type, trying the fallback types in order.
 */
package app.media4

import app.catalog.Image

/** Picks a content's image of a type: the first whose format names the type, else the first of the fallback types. */
object ImageResolver {
    @JvmStatic
    fun find(formats: List<Image>, format: ImageType, withTitle: Boolean?, fallbackFormats: List<ImageType>): Image? {
        // An image of an earlier type wins over one of a later type even if it comes later in the
        // list; empty lists yield null.
        for (type in listOf(format) + fallbackFormats) {
            // A keyword must equal the image format, ignoring case; withTitle true requires a
            // titled image, while false or null accepts any.
            val match = formats.firstOrNull { image ->
                type.keywords.any { it.equals(image.format, ignoreCase = true) } &&
                    (withTitle != true || image.withTitle == true)
            }
            if (match != null) return match
        }
        return null
    }
}
