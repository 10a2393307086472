/* Stand-in for the FreeWheel SDK's size of the player view (the SDK is served by no registry here). */
package tv.freewheel.ad.request.config.utils

data class Size(val width: Int, val height: Int)
