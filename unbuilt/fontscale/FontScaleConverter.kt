/*
 * Converts text sizes between sp and dp along a piecewise-linear curve through paired lookup
 * points. Past the last point it extends by that point's ratio. Both directions share one
 * interpolate routine and only swap which array is the input table. Negative inputs are mirrored
 * through zero.
 */
package fontscale

import java.util.Arrays
import kotlin.math.abs
import kotlin.math.sign

/** Helper class to convert sp to dp and back via a non-linear curve **/
class FontScaleConverter(private val fromSpValues: FloatArray, private val toDpValues: FloatArray) : ScaleConverter {

    companion object {
        /**
         * Finds [x] in [xpoints] and returns the matching value of [ypoints], interpolating between
         * neighbouring points; past the last point the last ratio is applied.
         */
        private fun interpolate(x: Float, xpoints: FloatArray, ypoints: FloatArray): Float {
            // The search runs on the magnitude and the sign is reapplied at the end, so the curve
            // is symmetric around zero.
            val absValue = abs(x)
            val signum = sign(x)
            // binarySearch needs xpoints sorted ascending. A miss returns -(insertion point) - 1.
            val index = Arrays.binarySearch(xpoints, absValue)
            val interpolated: Float
            if (index >= 0) {
                interpolated = ypoints[index]
            } else {
                // Example: with xpoints [8, 10], the value 9 gives index -2, so upperIndex is 1
                // and lowerIndex is 0.
                val upperIndex = -(index + 1)
                val lowerIndex = upperIndex - 1
                // Example: with xpoints [8, 10, 20] and a last pair of (20, 40), the value 30
                // gives index -4 and lowerIndex 2. It returns 30 * 2 = 60.
                if (lowerIndex >= xpoints.size - 1) {
                    val lastX = xpoints[xpoints.size - 1]
                    val lastY = ypoints[xpoints.size - 1]
                    // Stops a division by zero when the last input point is 0.
                    if (lastX == 0f) {
                        return 0f
                    }
                    // x keeps its own sign here, so signum is not applied again.
                    return x * (lastY / lastX)
                }
                val startX: Float
                val endX: Float
                val startY: Float
                val endY: Float
                // Below the first point, the segment runs from the origin to the first pair.
                if (lowerIndex == -1) {
                    startX = 0f
                    endX = xpoints[0]
                    startY = 0f
                    endY = ypoints[0]
                } else {
                    startX = xpoints[lowerIndex]
                    endX = xpoints[upperIndex]
                    startY = ypoints[lowerIndex]
                    endY = ypoints[upperIndex]
                }
                interpolated = LinearInterpolation.mapRange(startY, endY, startX, endX, absValue)
            }
            return signum * interpolated
        }
    }

    init {
        // Tables must have equal, non-zero lengths. Lookups also assume each table is sorted
        // ascending.
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }

    /**
     * Swaps the tables, so dp is searched in toDpValues.
     */
    override fun dpToSp(dpValue: Float): Float =
        interpolate(dpValue, toDpValues, fromSpValues)

    override fun spToDp(spValue: Float): Float =
        interpolate(spValue, fromSpValues, toDpValues)

    /**
     * Compares array contents, not references, so two converters built from equal tables are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FontScaleConverter) return false
        return Arrays.equals(fromSpValues, other.fromSpValues) && Arrays.equals(toDpValues, other.toDpValues)
    }

    /**
     * Hashes the contents, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = Arrays.hashCode(fromSpValues) * 31 + Arrays.hashCode(toDpValues)

    override fun toString(): String =
        "FontScaleConverter{fromSpValues=${fromSpValues.contentToString()}, toDpValues=${toDpValues.contentToString()}}"
}
