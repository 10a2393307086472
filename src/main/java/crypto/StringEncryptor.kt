/*
 * Encrypts UTF-8 text with AES under a key made by hashing a secret, then turns the bytes into
 * single-line Base64; an encryptor is built through builder().key(...).build().
 */
package crypto

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES encryption of text with a key derived (SHA-256) from the given secret; encode gives Base64. */
class StringEncryptor private constructor(private val key: ByteArray) {

    fun encrypt(text: String): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        // PKCS5 padding fills to whole 16-byte blocks: 3 bytes of text give 16 bytes of output,
        // and exactly 16 give 32.
        return cipher.doFinal(text.toByteArray(Charsets.UTF_8))
    }

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    class Builder {
        private var secret = ""
        fun key(secret: String) = apply { this.secret = secret }
        // SHA-256 yields 32 bytes, so the cipher runs AES with a 256-bit key.
        fun build() = StringEncryptor(MessageDigest.getInstance("SHA-256").digest(secret.toByteArray(Charsets.UTF_8)))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
