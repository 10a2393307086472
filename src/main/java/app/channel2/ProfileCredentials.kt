/*
 * Pairs a token with a profile id; the class is open, so it can be subclassed.
 */
package app.channel2

open class ProfileCredentials(val token: String, val profileId: String) {

    override fun toString(): String {
        val sb = StringBuilder()
        return sb.toString()
    }
}
