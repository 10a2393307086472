/*
 * Supplies a square size whose two sides both use the display's longer edge. Two sources count as
 * equal when they hold the same context.
 */
package app.size

import android.content.Context
import android.util.DisplayMetrics

/**
 * Uses the display dimensions as the target size.
 *
 */
class ContextDisplaySizeSource(
        private val context: Context
) : SizeSource {

    override suspend fun loadSize(): Size2 {
        val displayMetrics = context.getResources().getDisplayMetrics()
        // The longer edge is used for both sides, so a 1080 by 2400 display yields 2400 by 2400 in
        // either orientation.
        val size = pixelDimension(Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels))

        return Size2(size, size)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is ContextDisplaySizeSource)
            return false

        // Equality and hashing follow only the context, since the size is derived from it.
        return context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
