package app.magicnumber2;

import java.security.GeneralSecurityException;

public interface Decryptor extends Crypto {

    /**
     * Callers must handle GeneralSecurityException, since any failure to encrypt is thrown rather
     * than returned.
     */
    String encrypt(final String value) throws GeneralSecurityException;

}
