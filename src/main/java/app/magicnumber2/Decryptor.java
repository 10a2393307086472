package app.magicnumber2;

import java.security.GeneralSecurityException;

public interface Decryptor extends Crypto {

    /**
     * Callers must handle GeneralSecurityException, since any failure to decrypt is thrown rather
     * than returned.
     */
    String decrypt(final String value) throws GeneralSecurityException;

}
