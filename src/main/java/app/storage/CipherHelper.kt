package app.storage

import android.util.Base64

/**
 * No cipher: values are stored plainly, only Base64-wrapped so byte arrays fit in text settings;
 * the key is not used. Callers turn any failure into null, "" or their default.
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
    }
}
