/*
 * Stand-in for the FreeWheel SDK's logger (the SDK is served by no registry here): keeps the log
 * level the app sets; the stand-in SDK logs nothing.
 */
package tv.freewheel.utils

object Logger {
    @Volatile
    var logLevel: Int = 0
        private set

    @JvmStatic
    fun setLogLevel(level: Int) {
        logLevel = level
    }
}
