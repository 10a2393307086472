/*
 * Holds one shared instance, created when the class is first loaded, that maps an index to a
 * configuration string. Indexes 0 and 1 each pass a fixed constant through
 * KeyCipherBase.encryptString, and any other index ends with an empty string.
 */
package config;

import app.storage.KeyCipherBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigValues extends KeyCipherBase {

    private final static Logger logger = LoggerFactory.getLogger(ConfigValues.class);

    public final static ConfigValues INSTANCE;

    private ConfigValues() {
    }

    public final String getValueByIndex(int index) {
        String value = "";
        try {
            switch (index) {
                case 0:
                    value = KeyCipherBase.encryptString("F4A8737578436DEC58EB3F97D9C31F9AE5FF141A4D8F73357386C7DD157CAC55B62731D7DE090D9ACA3D0FF16CE170D1E8E38BDFB390FF42D88DEB9334235742C7B64E3855AE836DCA65");
                    break;
                case 1:
                    value = KeyCipherBase.encryptString("31490868D3C8FF0EF7172EB8487D0EF6A399BF4D4E5F861B9562FFCC10C6A7C0ED9F5C68E316846B8C01968CDB970797E4C4");
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            // an unknown index or a failed conversion yields an empty string
        }
        return value;
    }

    static {
        // The constructor is private, so this static block makes the only instance that INSTANCE
        // ever refers to.
        ConfigValues instance = new ConfigValues();
        INSTANCE = instance;
    }
}
