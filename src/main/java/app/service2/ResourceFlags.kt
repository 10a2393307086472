/*
 * Exposes one boolean resource id as a JVM static field, so Java code reads it directly.
 */
package app.service2

import com.beltenia.rmcbfmplay.R

/** Boolean resources the app's features read. */
object ResourceFlags {
    @JvmField
    val SERIAL_ENABLED: Int = R.bool.serial_enabled
}
