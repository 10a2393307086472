/*
 * Plain holder of three nullable strings about a live session device.
 */
package app.channel

data class LiveSessionDevice(
    val nameDevice: String?,
    val device: String?,
    val app: String?,
)
