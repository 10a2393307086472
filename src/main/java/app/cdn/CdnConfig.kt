/*
 * Returns CDN settings that exist in the code only as hex text. Each value passes through a
 * KeyCipherBase helper before being returned. Strings come back as String and the password as a
 * CharArray. Each getter selects its hex text by enum key. If the helper fails, the getter gives
 * back an empty value instead of throwing.
 */
package app.cdn

import app.storage.KeyCipherBase
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CdnConfig : KeyCipherBase() {

    private val LOG: Logger = LoggerFactory.getLogger(CdnConfig::class.java)

    enum class StringKey(private val id: Int) {
        CDN_BASE_URL(0)
    }

    enum class CharKey(private val id: Int) {
        CDN_DATABASE_CLIENT_PASSWORD(0)
    }

    fun getConfigString(key: StringKey): String {
        var value = ""
        // Any exception is swallowed, so a failure returns the empty string set above.
        try {
            when (key) {
                StringKey.CDN_BASE_URL -> {
                    value = encryptString("2B5E9B5BEDBA66FD3FDBC14A72DB94CDFFA0E224716D0AC4EB1EEC95068704B6717954AC5DA5DF7E7A7F7F955B554220631EDE211C9A74887A")
                }
            }
        } catch (e: Exception) {
        }
        return value
    }


    fun getPasswordChars(key: CharKey): CharArray {
        // Starts empty, so a failure in decryptToChars returns a zero-length array.
        var passChars = CharArray(0)
        try {
            when (key) {
                CharKey.CDN_DATABASE_CLIENT_PASSWORD -> {
                    passChars = decryptToChars("F082935C14BBEF3A94FBD649E69EC3ABE9E27C53271A806B65B5A9A1F2E380EB22132659")
                }
            }
        } catch (e: Exception) {
        }
        return passChars
    }
}
