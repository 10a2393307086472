/*
 * Encrypts text with an RSA public key delivered as a magic number. loadKey must run first: it
 * reads the "rsa" value and parses it into publicKey. encrypt then uses that key, and
 * getParameters reports the raw key string next to "encryption" = "rsa".
 */
package encryption

import android.util.Base64
import app.magicnumber2.Decryptor
import app.magicnumber2.MagicNumberRequester
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import logging.LoggerFactory
import java.security.GeneralSecurityException
import java.security.Key
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RsaEncryptor : Decryptor {


    private var publicKey: Key? = null
    private var rsaKey: String? = null

    /**
     * Any failure, such as bad Base64 or bytes that are not an X.509 key, gives null instead of an
     * exception.
     */
    private fun parsePublicKey(key: String): Key? {
        return try {
            // Convert the base64 key to a DER binary
            val keyDer = Base64.decode(key.toByteArray(), Base64.NO_WRAP)

            // Use the default RSA algorithm
            val keyFactory = KeyFactory.getInstance("RSA")

            // Generate the public key
            keyFactory.generatePublic(X509EncodedKeySpec(keyDer))
        } catch (e: Exception) {
            null
        }

    }

    override fun getParameters(): Map<String, String> {
        return hashMapOf<String, String>().apply {
            this["encryption"] = "rsa"
            this@RsaEncryptor.rsaKey?.let {
                this["key"] = it
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun encrypt(plainText: String): String {
        // Thrown when loadKey was never called, or when its key failed to parse.
        val publicKey = publicKey ?: throw GeneralSecurityException("Invalid key")

        // This encrypts with the public key; the output is Base64 without
        // line breaks.
        val cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding").apply {
            init(Cipher.ENCRYPT_MODE, publicKey)
        }

        // The UTF-8 bytes must fit one RSA block, which with OAEP and SHA-1 is the key length in
        // bytes minus 42; for a 2048-bit key that is 214 bytes. Longer input makes doFinal throw.
        val encryptedByteArray = cipher.doFinal(plainText.toByteArray())
        val encryptedTextBase64 = Base64.encodeToString(encryptedByteArray, Base64.NO_WRAP)

        return encryptedTextBase64
    }

    /**
     * Load encryption key from Magic Number and prepare it to be used.
     */
    fun loadKey(magicNumberRequester: MagicNumberRequester): DataResult<Unit> {

        // rsaKey is stored even when it is empty, so getParameters can then report an empty key.
        rsaKey = magicNumberRequester.getMagicNumbers().get("rsa")

        return rsaKey
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // A parse failure still returns Success here, but leaves publicKey null, so
                // encrypt throws later.
                publicKey = parsePublicKey(it)
                DataResult.Success(Unit)
            } ?: DataResult.Failure(DataError.AppError(Unit))
    }

    companion object {

        private val log = LoggerFactory.getLogger(RsaEncryptor::class.java)
    }
}
