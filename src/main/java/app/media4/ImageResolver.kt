package app.media4

import app.catalog.Image

/** Picks, among a content's images, the first of the wanted type, then of each fallback type in order. */
object ImageResolver {

    /** [withTitle] null accepts images with or without a title; true or false only those that match. */
    fun find(formats: List<Image>, format: ImageType, withTitle: Boolean?, fallbackFormats: List<ImageType>): Image? {
        for (type in listOf(format) + fallbackFormats) {
            formats.firstOrNull { it.format in type.keywords && (withTitle == null || (it.withTitle ?: false) == withTitle) }
                ?.let { return it }
        }
        return null
    }
}
