/*
 * Chooses which cast image to display from the metadata's image count and the requested hint type,
 * deferring to the base picker for missing metadata, no images or more than three images.
 */
package cast

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.common.images.WebImage

internal class CastImagePicker : ImagePicker() {

    companion object {
        private val LOGGER = org.slf4j.LoggerFactory.getLogger(CastImagePicker::class.java)
    }

    override fun onPickImage(metadata: MediaMetadata?, hints: ImageHints): WebImage? {
        metadata?.let {
            if (it.hasImages()) {
                with(it.images) {
                    // One or two images always give the first; with three, hint types 0 and 2 give
                    // the first and every other type gives the third, since last() and get(2)
                    // coincide.
                    return when (size) {
                        1, 2 -> first()
                        3 -> when (hints.type) {
                            0 -> first()
                            2 -> first()
                            4 -> last()
                            else -> get(2)
                        }
                        else -> return super.onPickImage(metadata, hints)
                    }
                }
            }
        }

        return super.onPickImage(metadata, hints)
    }
}
