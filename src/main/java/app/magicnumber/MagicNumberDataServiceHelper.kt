/*
 * Factory for the TV-code exchange: it picks the key exchange from a CipherMode and the cipher
 * from what a requester wrote. createDecryptor checks only that an "rsa" entry exists, not its
 * value, and loads the key before returning.
 */
package app.magicnumber

import app.magicnumber2.CipherMode
import app.magicnumber2.Decryptor
import app.magicnumber2.MagicNumberData
import app.magicnumber2.MagicNumberRepository
import encryption.ClearEncryptor
import encryption.NoKeyExchange
import encryption.RsaEncryptor
import encryption.RsaKeyPairProvider

/** Creates the key exchange of an encryption type, and the cipher a requester asks for. */
class MagicNumberDataServiceHelper {
    /**
     * Only CipherMode.RSA gets an RSA key pair provider; every other mode gets no key exchange.
     */
    fun createRepository(mode: CipherMode): MagicNumberRepository =
        MagicNumberRepository(if (mode == CipherMode.RSA) RsaKeyPairProvider() else NoKeyExchange())

    /** A requester that published an RSA key gets the credentials encrypted with it, else in clear. */
    fun createDecryptor(data: MagicNumberData): Decryptor =
        if (data.getMagicNumbers().containsKey("rsa")) RsaEncryptor().also { it.loadKey(data) } else ClearEncryptor()
}
