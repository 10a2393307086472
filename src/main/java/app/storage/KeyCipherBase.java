/*
 * Base class for encrypting strings with a fixed 15-byte key. getKeyMaterial builds the key from a
 * static table of five string fragments, and encryptString and decryptToChars pass it to
 * CipherHelper. Both methods return null for null input, return an empty result for empty input,
 * and let the crypto exceptions propagate.
 */
package app.storage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class KeyCipherBase {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(KeyCipherBase.class);
    private static final String[] keyFragments = {"PLACEHOLDER", "PLACEHOLDER", "PLACEHOLDER", "PLACEHOLDER", "PLACEHOLDER"};

    // Takes the first three characters of each fragment, column by column
    protected static byte[] getKeyMaterial() {
        // 3 characters times 5 fragments gives 15 bytes; each fragment must have at least 3
        // characters or charAt throws.
        byte[] bArr = new byte[15];
        for (int i = 0; i < 3; i++) {
            for (int i2 = 0; i2 < 5; i2++) {
                // Row i holds character i of every fragment: indices 0..4 take char 0 of fragments
                // 0..4, indices 5..9 take char 1, and so on; the cast keeps only the low 8 bits of
                // each char.
                bArr[(i * 5) + i2] = (byte) keyFragments[i2].charAt(i);
            }
        }
        return bArr;
    }

    protected static String encryptString(String str) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (str == null) {
            return null;
        }
        if (str.length() <= 0) {
            return "";
        }
        return CipherHelper.encryptWithKey(getKeyMaterial(), str);
    }

    protected static char[] decryptToChars(String str) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (str == null) {
            return null;
        }
        if (str.length() <= 0) {
            return new char[0];
        }
        // Decrypted bytes are decoded as ISO-8859-1, which maps each byte to one char.
        return StandardCharsets.ISO_8859_1.decode(ByteBuffer.wrap(CipherHelper.decryptWithKey(getKeyMaterial(), str))).array();
    }
}
