/*
 * Parses a US Privacy string. The constructor checks its shape, reads the leading digit as the
 * CCPA version, and keeps a validity flag that isSaleAllowed then consults. Only version 1 is
 * accepted; any other digit leaves the object invalid.
 */
package app.privacy;

import java.util.regex.Pattern;

public class UsPrivacy {
    private boolean valid;

    private String privacyString;
    private CcpaVersion ccpaVersion;

    public UsPrivacy(String privacyString) {
        this.valid = true;
        this.ccpaVersion = CcpaVersion.CCPA_VERSION_UNKNOWN;


        // The pattern needs a digit followed by exactly three characters from Y, N or '-', and
        // matches() covers the whole string. So "1YNN" passes, while "1YNNX" and "1yn-" fail. A
        // null argument throws from matcher.
        Pattern usPrivacyPattern = Pattern.compile("\\d[YN-]{3}");
        if(!usPrivacyPattern.matcher(privacyString).matches()) {
            this.valid = false;
        }

        // The input is kept even when invalid, so getPrivacyString always returns it as given.
        this.privacyString = privacyString;
        if(this.valid) {
            int version = -1;
            try {
                // The pattern has already guaranteed a digit here. For example, "2NYN" parses to
                // 2, maps to the unknown version and marks the object invalid.
                version = Integer.parseInt("" + privacyString.toCharArray()[0]);
            } catch(NumberFormatException e) {
            }

            this.ccpaVersion = CcpaVersion.fromCode(version);
            if(this.ccpaVersion == CcpaVersion.CCPA_VERSION_UNKNOWN) {
                this.valid = false;
            }
        }
    }

    // true when the string is valid and its third character is not 'Y'
    public boolean isSaleAllowed() {
        if(!valid) {
            return false;
        }

        // For example, "1YYN" gives false, while "1YNN" and "1Y-N" give true.
        return privacyString.charAt(2) != 'Y';
    }

    public String getPrivacyString() {
        return privacyString;
    }

    public CcpaVersion getCcpaVersion() {
        return ccpaVersion;
    }

    public boolean isValid() {
        return valid;
    }

    // CCPA version, first character in the IAB US Privacy String
    public enum CcpaVersion {
        CCPA_VERSION_1(1),
        CCPA_VERSION_UNKNOWN(-1);

        private int version;

        CcpaVersion(int version) {
            this.version = version;
        }

        /**
         * Only code 1 maps to a known version; -1 and every other value fall back to unknown.
         */
        static CcpaVersion fromCode(int code) {
            if(code == 1) {
                return CCPA_VERSION_1;
            }

            return CCPA_VERSION_UNKNOWN;
        }

        public int getCode() {
            return this.version;
        }
    }
}
