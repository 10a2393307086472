/*
 * Carries the app and device settings that decide which FreeWheel id form is built, and its
 * toString prints every field by name.
 */
package freewheel

data class FreeWheelIdsConfig(
    val packageName: String,
    val version: String,
    val endPointCdn: String,
    val isAndroidTV: Boolean,
    val deviceType: String
) {
    override fun toString(): String {
        return "FreeWheelIdsConfig(packageName=$packageName, version=$version, " +
            "endPointCdn=$endPointCdn, isAndroidTV=$isAndroidTV, deviceType=$deviceType)"
    }
}
