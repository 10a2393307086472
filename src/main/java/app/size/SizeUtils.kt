package app.size

/**
 * Utility class for [Size2].
 *
 */
object SizeUtils {

    /**
     * Check is the [size] is a "Undefined" size.
     *
     * @return [Boolean] `true` if the [size] is a "Undefined" size, else `false`.
     */
    fun isUndefined(size: Size2): Boolean = (size == Size2.UNDEFINED)

}
