/*
 * A size source that always returns the size it was built with. Equality and hashing follow that
 * size, so two sources with equal sizes are interchangeable.
 */
package app.size

/**
 * [SizeSource] for a fixed [size]
 *
 */
class FixedSizeSource(
        private val size: Size2
) : SizeSource {

    override suspend fun loadSize(): Size2 = size

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is FixedSizeSource)
            return false

        return size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

}
