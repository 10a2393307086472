/*
 * Resolves a small fixed table of index-keyed hex strings into text, running each through decrypt,
 * which hands it to KeyCipherBase.encryptString. Callers use loadString with an index from 0 to 3,
 * and no failure propagates to them because the catch takes any Exception.
 */
package app.secret

import app.storage.KeyCipherBase
import logging.LoggerFactory

abstract class SecretStrings: KeyCipherBase() {

    companion object {

        private val LOG = LoggerFactory.getLogger(SecretStrings::class.java)

        @JvmStatic
        fun decrypt(string: String): String {
            return KeyCipherBase.encryptString(string)
        }

        // Returns the decrypted string for the given index, or "" if the index is unknown or decryption fails
        fun loadString(index: Int): String {
            var s = ""

            try {
                // Only the selected branch's string is passed to decrypt; the else branch throws
                // so that an unknown index jumps to the catch with s left unchanged.
                s = when (index) {
                    0 -> decrypt("F7EFDCC1C62FF0F7E4C46E3FE49915A86DC518C5AEFFC09FA8FE117EB6A29D33CCEE401C00FFF185FB")
                    1 -> decrypt("56A4859B153AC50A467511A58A6F9CDD2EA07896308559B6B24D6FE177528D192EDABD1C834702FEE9BFBC5551")
                    2 -> decrypt("063801B2D8E029A26F59CF29CDC1389DE37541E771C6D72670648E627C7584DF60CB54B8E89F798177427C6AB0")
                    3 -> decrypt("A9638E7F392A9E497BEEE6B4533228264CD7C8A5C53AD54919254C0FBEB2A160859CFC216D36B6B92B6D291DD93F837215")
                    else -> throw IllegalArgumentException()
                }
            } catch (e: Exception) {}
            return s
        }
    }

}
