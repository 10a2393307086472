/*
 * A single fixed instance, with tag RmcBfmPlay and debug off, is returned by instance() to Java
 * and Kotlin callers alike.
 */
package config

/** Logging configuration that logging.Logger2 reads once: the Android log tag and the debug switch. */
class AppConfig private constructor(val tag: String, val isDebugEnabled: Boolean) {

    companion object {
        private val INSTANCE = AppConfig("RmcBfmPlay", false)

        @JvmStatic
        fun instance(): AppConfig = INSTANCE
    }
}
