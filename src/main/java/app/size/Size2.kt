/*
 * Pairs a width and a height with value equality. UNDEFINED holds two Undefined dimensions, and
 * SizeUtils compares against it to detect an unknown size.
 */
package app.size

/**
 * Class to determine the size of a view.
 *
 * @param width Dimension
 * @param height Dimension
 */
class Size2 (val width: Dimension, val height: Dimension) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is Size2)
            return false

        // This relies on Pixels being a data class and Undefined being a single object. So
        // Pixels(100) equals another Pixels(100).
        if (width != other.width)
            return false

        if (height != other.height)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        // Built the same way as equals, so equal sizes always hash alike.
        result = 31 * result + height.hashCode()

        return result
    }

    companion object Companion {

        /**
         * "Undefined" [Size2].
         */
        val UNDEFINED = Size2(Dimension.Undefined, Dimension.Undefined)
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }

}
