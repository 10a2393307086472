package app.size

/**
 * this object represent an exact dimension. It can be in pixels or undefined
 *
 */
sealed class Dimension {

    /**
     * Pixels dimension
     *
     * @property pixels Int
     */
    data class Pixels(val pixels: Int) : Dimension() {
        /**
         * Only positive pixel counts are allowed; zero or negative sizes throw at construction.
         */
        init {
            require(pixels > 0) { "px must be > 0." }
        }

        override fun toString(): String = pixels.toString()
    }

    /**
     * Undefined dimension
     *
     */
    object Undefined : Dimension() {

        override fun toString() = "Dimension.Undefined"
    }
}
