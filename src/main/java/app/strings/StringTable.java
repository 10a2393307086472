package app.strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.storage.KeyCipherBase;

/**
 * Maps small integer ids to text decoded through the KeyCipherBase helpers.
 */
public abstract class StringTable extends KeyCipherBase {

    private static final Logger logger5 = LoggerFactory.getLogger(StringTable.class);

    // Returns the decoded text for the id, or an empty string if decoding fails or the id is unknown.
    public static String getText(int id) {
        // Any exception, including the one for an unknown id, is caught, so callers see an empty
        // result instead of an error.
        try {
            switch (id) {
                // The method named encryptString is what produces the returned text here.
                case 0: return KeyCipherBase.encryptString("4FCA3EC07F31F03B08BEDDA85F51ECE3F67BC115EFEE795D5E944E526499A2C95FF17C0E5DA190D1C13D46E2639D9113");
                case 1: return KeyCipherBase.encryptString("95BB16FE9204FB1E48DC7798FB6CE42CC6EB9EA3FD071E1878258FDDA95679725F167D5888A87495942CD1C932BBCA01");
                case 2: return KeyCipherBase.encryptString("F5C1E9923CDEC74BC805A9769C3356DF424866822015BD97E812DF94B06C261ECDB28A20D62371C495AC771DEAA91466");
                case 3: return KeyCipherBase.encryptString("D4FB62E9BEC4DA44CAF8CDD82601FCAF993E610A33BD07C6F0E9DF6F0B0A5B799728F5067C5BB5061D50B3E52E60D5CF");
                default: throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            return "";
        }
    }

    // Returns the decoded characters for the id, or an empty array if decoding fails or the id is unknown.
    public static char[] getChars(int id) {
        // Returns a char array so the caller can clear it after use, unlike a String.
        try {
            switch (id) {
                // Only id 4 is valid here; the getText ids 0 to 3 fall through to the empty array.
                case 4: return KeyCipherBase.decryptToChars("F0BF3C4E8E003ADEF8B5FB56995DDEB6A3B36A1148249201336CE727E810B43D09566AF0");
                default: throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            return new char[0];
        }
    }
}
