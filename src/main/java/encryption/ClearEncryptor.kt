/*
 * A Decryptor that returns text unchanged and reports "encryption" as "clear" in its parameters.
 */
package encryption

import app.magicnumber2.Decryptor
import logging.LoggerFactory

class ClearEncryptor : Decryptor {

    override fun getParameters(): Map<String, String> = hashMapOf("encryption" to "clear")

    override fun encrypt(plainText: String): String = plainText

    companion object {
        private val log = LoggerFactory.getLogger(ClearEncryptor::class.java)
    }
}
