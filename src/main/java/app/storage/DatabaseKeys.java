/*
 * Helpers for database files and database keys. A key is looked up as persisted bytes through the
 * service from ServiceLocator. If none are stored yet, a random printable key is generated, stored
 * under the same group and key, and returned. Later calls then get the same key back. The key is
 * returned as a char array. deleteDatabase removes a database file and its journal from the app's
 * databases directory.
 */
package app.storage;

import android.content.Context;

import app.service2.ServiceLocator;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;

public abstract class DatabaseKeys {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DatabaseKeys.class);

    /**
     * The charset decodes into a CharBuffer whose limit is the count of decoded chars, so the
     * array is sized exactly to the decoded text.
     */
    private static char[] decodeChars(byte[] bArr) {
        ByteBuffer wrap = ByteBuffer.wrap(bArr);
        CharBuffer decode = Charset.forName("UTF-8").decode(wrap);
        char[] cArr = new char[decode.limit()];
        decode.get(cArr);
        return cArr;
    }

    /**
     * Builds dataDir + "/databases", deletes the named file without checking the result, then
     * deletes "<name>-journal" only if it exists.
     */
    public static void deleteDatabase(Context context, String str) {
        File file = new File(context.getApplicationInfo().dataDir + "/databases");
        new File(file, str).delete();
        File file2 = new File(file, str + "-journal");
        if (file2.exists()) {
            file2.delete();
        }
    }

    // 10 to 19 printable ASCII characters
    private static byte[] generateRandomBytes() {
        SecureRandom random = new SecureRandom();
        // nextInt(10) gives 0..9, so the length is 10..19.
        byte[] bArr = new byte[random.nextInt(10) + 10];
        for (int i = 0; i < bArr.length; i++) {
            // nextInt(93) + 33 gives 33..125, so the space character and 126 are never produced;
            // every byte is one ASCII char and decodes to exactly one UTF-8 char.
            bArr[i] = (byte) (random.nextInt(93) + 33);
        }
        return bArr;
    }

    public static char[] getOrCreateKey(Context context, String str, String str2) {
        byte[] persistentStringBytes = ServiceLocator.getService(context).getPersistentBytes(str, str2, null);
        // A stored key wins, so every call after the first one returns the same key for this group
        // and key pair.
        if (persistentStringBytes != null) {
            return decodeChars(persistentStringBytes);
        }
        byte[] generateRandomBytes = generateRandomBytes();
        ServiceLocator.getService(context).putPersistentBytes(str, str2, generateRandomBytes);
        return decodeChars(generateRandomBytes);
    }
}
