/*
 * Each call returns a new RequestOptions, so a caller can add options without affecting other
 * callers.
 */
package image

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** Glide options the image views share: cached on disk, centre-cropped. */
object ImageRequestOptions {
    fun defaultOptions(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop()
}
