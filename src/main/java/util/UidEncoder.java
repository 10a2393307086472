/*
 * Hashes the device's secure Android id into a lowercase hex string used as the audience
 * identifier.
 */
package util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The device's user id as the audience measurement sends it: SHA-256 of ANDROID_ID, in hex. */
public final class UidEncoder {

    private UidEncoder() {
    }

    public static String encode(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // A null id is hashed as the empty string, and the bytes use the platform default
            // charset.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((androidId == null ? "" : androidId).getBytes());
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes gives two hex digits, so a successful result has 64
            // characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
