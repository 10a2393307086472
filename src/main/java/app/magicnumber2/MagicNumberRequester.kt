/*
 * Any requester exposes the values it wrote as a string-keyed map.
 */
package app.magicnumber2

/** The requester (the TV asking for credentials) as it wrote itself under its code. */
interface MagicNumberRequester {
    fun getMagicNumbers(): Map<String, String>
}
