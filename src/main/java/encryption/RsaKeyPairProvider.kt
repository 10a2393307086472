/*
 * Holds a 2048-bit RSA key pair that is generated on the first access to keyPair and then reused;
 * the default lazy runs this only once across threads.
 */
package encryption

import app.magicnumber2.PlayableContext
import logging.LoggerFactory
import java.security.KeyPair
import java.security.KeyPairGenerator

class RsaKeyPairProvider : PlayableContext {

    private val keyPair: Lazy<KeyPair> = lazy {

        val keyPairGenerator = KeyPairGenerator.getInstance("RSA").apply {
            initialize(2048)
        }

        keyPairGenerator.generateKeyPair()
    }

    companion object {

        private val log = LoggerFactory.getLogger(RsaKeyPairProvider::class.java)
    }

}
