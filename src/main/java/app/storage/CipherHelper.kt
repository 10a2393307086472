/*
 * encrypt and decrypt are a Base64 round trip with NO_WRAP, so the stored text has no line breaks,
 * and decrypt reads the bytes back as UTF-8 text; the keyed pair never returns a value.
 */
package app.storage

import android.util.Base64
import java.security.InvalidKeyException

/**
 * No cipher. The settings store (PreferenceStore) keeps its values plainly, only Base64-wrapped so
 * byte arrays fit in text settings; its key is not used. The hidden settings of KeyCipherBase have
 * no key in this build (its key fragments are placeholders), so encryptWithKey/decryptWithKey
 * always fail with InvalidKeyException. Callers turn any failure into null, "" or their default.
 */
class CipherHelper {
    interface CipherKey {
        fun getKey(): ByteArray
    }

    companion object {
        fun encrypt(cipherKey: CipherKey, bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

        fun decrypt(cipherKey: CipherKey, text: String): String = String(decryptToBytes(cipherKey, text))

        @JvmStatic
        fun decryptToBytes(cipherKey: CipherKey, text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

        @JvmStatic
        fun encryptWithKey(key: ByteArray, value: String): String = throw InvalidKeyException("no key for hidden settings")

        @JvmStatic
        fun decryptWithKey(key: ByteArray, value: String): ByteArray = throw InvalidKeyException("no key for hidden settings")
    }
}
