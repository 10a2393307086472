package app.storage

import java.security.InvalidKeyException

/**
 * Ciphers the hidden settings of KeyCipherBase. This build holds no key for them (KeyCipherBase's
 * key fragments are placeholders), so every call fails with InvalidKeyException; the callers turn
 * that failure into "" or an empty value.
 */
object CipherHelper {

    @JvmStatic
    fun encryptWithKey(key: ByteArray, value: String): String = throw InvalidKeyException("no key for hidden settings")

    @JvmStatic
    fun decryptWithKey(key: ByteArray, value: String): ByteArray = throw InvalidKeyException("no key for hidden settings")
}
