/*
 * Pads a trimmed code with leading zeros: with size 6, " 42" gives "000042", and longer codes stay
 * whole.
 */
package app.magicnumber

/** Builds the database key of a code typed by the user: its digits, left-padded to the code size. */
class PlayableContext(private val size: Int) {
    fun get(code: String): String = code.trim().padStart(size, '0')
}
