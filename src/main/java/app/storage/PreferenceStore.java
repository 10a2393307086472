/*
 * A KeyValueStore backed by Android SharedPreferences. Each group maps to a prefs file, and
 * persistent data goes to a separate file with a ".persistent" suffix, so local and persistent
 * values of the same group never mix. Every key is encrypted with the primary cipher key and every
 * value with the secondary one. Typed values are stored as their string form and parsed on read.
 * Values can be tied to the device: a companion "<key>_dId" entry records the device id, and on
 * read the value is returned only if that id matches the current device.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.report.callback.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceStore implements KeyValueStore {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(PreferenceStore.class);
    private final Context appContext;
    private final List listeners = new ArrayList();

    public PreferenceStore(Context context) {
        // Keeps the application context, so the store does not hold on to a shorter-lived context
        // passed in.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns null for null input, for empty input, and when decryption throws.
     */
    private static byte[] decryptBytes(CipherHelper.CipherKey cipherKey, String value) {
        if (value == null) {
            return null;
        }
        if (value.length() <= 0) {
            return null;
        }
        try {
            return CipherHelper.decryptToBytes(cipherKey, value);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }

    // Keys and values are both stored encrypted
    private static String readString(Context context, String prefsName, String key, String defaultValue) {
        // Lookup relies on encryptKey giving the same ciphertext for the same key each time;
        // otherwise a stored entry could never be found again.
        String string = context.getSharedPreferences(prefsName, 0).getString(encryptKey(CipherKeys.getPrimarySource(), key), null);
        if (string == null) {
            return defaultValue;
        }
        // A missing entry returns the default, while a present entry that fails to decrypt returns
        // null.
        return decryptString(CipherKeys.getSecondarySource(), string);
    }

    private static byte[] readBytes(Context context, String prefsName, String key, byte[] defaultValue) {
        String string = context.getSharedPreferences(prefsName, 0).getString(encryptKey(CipherKeys.getPrimarySource(), key), null);
        if (string == null) {
            return defaultValue;
        }
        return decryptBytes(CipherKeys.getSecondarySource(), string);
    }

    /**
     * Returns null for null input and "" for empty input. Any encryption error is swallowed and
     * also gives null.
     */
    public static String encryptKey(CipherHelper.CipherKey cipherKey, String value) {
        if (value == null) {
            return null;
        }
        if (value.length() <= 0) {
            return "";
        }
        try {
            return CipherHelper.Companion.encrypt(cipherKey, value.getBytes());
        } catch (Exception e) {
            return null;
        }
    }

    private static String encryptBytesToString(CipherHelper.CipherKey cipherKey, byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // An empty array gives null, and SharedPreferences treats putString with a null value as a
        // removal.
        if (bytes.length <= 0) {
            return null;
        }
        try {
            return CipherHelper.Companion.encrypt(cipherKey, bytes);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeString(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        // apply() updates the in-memory prefs at once and writes to disk in the background, so a
        // failed write is not reported.
        edit.putString(encryptKey(CipherKeys.getPrimarySource(), key), encryptKey(CipherKeys.getSecondarySource(), value));
        edit.apply();
    }

    private static void writeStringCommit(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.putString(encryptKey(CipherKeys.getPrimarySource(), key), encryptKey(CipherKeys.getSecondarySource(), value));
        // commit() writes synchronously and returns success; its result is ignored here.
        edit.commit();
    }

    private static void writeBytes(Context context, String prefsName, String key, byte[] value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.putString(encryptKey(CipherKeys.getPrimarySource(), key), encryptBytesToString(CipherKeys.getSecondarySource(), value));
        edit.apply();
    }

    /**
     * Each key is encrypted the same way as on write, so that the stored entry is matched and
     * removed.
     */
    private static void removeKeys(Context context, String prefsName, String... keys) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        for (String key : keys) {
            edit.remove(encryptKey(CipherKeys.getPrimarySource(), key));
        }
        edit.apply();
    }

    private static void clearPrefs(Context context, String prefsName) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.clear();
        edit.apply();
    }

    private static void clearPrefsCommit(Context context, String prefsName) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.clear();
        edit.commit();
    }

    /**
     * A null or empty group uses a fixed base name, and other groups append the group to a fixed
     * prefix. For example, group "x" with persistent set becomes prefix + "x.persistent".
     */
    private String getPrefsName(String name, boolean persistent) {
        String prefsName;
        if (TextUtils.isEmpty(name)) {
            prefsName = "com.welvelia.android.prefs";
        } else {
            prefsName = "com.dalrera.android." + name;
        }
        if (persistent) {
            return prefsName + ".persistent";
        }
        return prefsName;
    }

    /**
     * Returns null for null input and "" for empty input. A decryption failure also gives null,
     * which callers of readString cannot tell apart from a stored null.
     */
    private static String decryptString(CipherHelper.CipherKey cipherKey, String value) {
        if (value == null) {
            return null;
        }
        if (value.length() <= 0) {
            return "";
        }
        try {
            return CipherHelper.Companion.decrypt(cipherKey, value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the local file of the group, not the persistent one, and returns null when the key is
     * missing.
     */
    @Override
    public String getString2(String group, String key) {
        return getLocalStringWithDefault(group, key, null);
    }

    @Override
    public String getPersistentStringWithDefault(String group, String key, String defaultValue) {
        return readString(this.appContext, getPrefsName(group, true), key, defaultValue);
    }

    @Override
    public long getPersistentLong(String group, String key, long defaultValue) {
        // The default is passed as its string form, so a missing key parses back to defaultValue.
        // Only a decryption failure yields null, and then the default is returned; a decrypted
        // value that is not a number makes parseLong throw.
        String readString = readString(this.appContext, getPrefsName(group, true), key, Long.toString(defaultValue));
        if (readString != null) {
            return Long.parseLong(readString);
        }
        return defaultValue;
    }

    @Override
    public void commitPersistentString(String group, String key, String value) {
        writeStringCommit(this.appContext, getPrefsName(group, true), key, value);
    }

    @Override
    public void putLocalBoolean(String group, String key, boolean value) {
        writeString(this.appContext, getPrefsName(group, false), key, Boolean.toString(value));
    }

    @Override
    public boolean equals(Object obj) {
        // Only the version is compared, so any KeyValueStore that reports LEGACY counts as equal
        // to this one.
        if (!(obj instanceof KeyValueStore) || ((KeyValueStore) obj).getVersion() != getVersion()) {
            return false;
        }
        return true;
    }

    @Override
    public String getLocalStringWithDefault(String group, String key, String defaultValue) {
        return readString(this.appContext, getPrefsName(group, false), key, defaultValue);
    }

    @Override
    public void putLocalInt(String group, String key, int value) {
        writeString(this.appContext, getPrefsName(group, false), key, Integer.toString(value));
    }

    @Override
    public KeyValueStore.Version getVersion() {
        return KeyValueStore.Version.LEGACY;
    }

    @Override
    public long getLocalLong(String group, String key, long defaultValue) {
        String readString = readString(this.appContext, getPrefsName(group, false), key, Long.toString(defaultValue));
        if (readString != null) {
            return Long.parseLong(readString);
        }
        return defaultValue;
    }

    // Stores the value together with the current device id under "<key>_dId"
    @Override
    public void putStringWithDeviceId(String group, String key, String value) {
        putPersistentString(group, key, value);
        // Both writes use apply(), so the value and its "_dId" entry are written one after the
        // other without one atomic commit.
        putPersistentString(group, key + "_dId", getDeviceId(this.appContext));
    }

    @Override
    public void removeLocalKeys(String group, String... keys) {
        removeKeys(this.appContext, getPrefsName(group, false), keys);
    }

    @Override
    public void clearCommitted(String group, boolean persistent) {
        // Always clears the group's local file first and waits for the write; the persistent file
        // is cleared only when persistent is true.
        clearPrefsCommit(this.appContext, getPrefsName(group, false));
        if (persistent) {
            clearPrefsCommit(this.appContext, getPrefsName(group, true));
        }
    }

    @Override
    public void removeWithDeviceId(String group, String... keys) {
        // For each key, removes both the value and its "_dId" companion from the persistent file.
        for (String key : keys) {
            removePersistentKeys(group, key, key + "_dId");
        }
    }

    @Override
    public int getLocalInt(String group, String key, int defaultValue) {
        // Same default-as-string pattern as getLocalLong; a value that does not parse as an int
        // throws from parseInt.
        String readString = readString(this.appContext, getPrefsName(group, false), key, Integer.toString(defaultValue));
        if (readString != null) {
            return Integer.parseInt(readString);
        }
        return defaultValue;
    }

    @Override
    public void putPersistentString(String group, String key, String value) {
        writeString(this.appContext, getPrefsName(group, true), key, value);
    }

    @Override
    public void putPersistentBytes(String group, String key, byte[] value) {
        writeBytes(this.appContext, getPrefsName(group, true), key, value);
    }

    @Override
    public void putLocalLong(String group, String key, long value) {
        writeString(this.appContext, getPrefsName(group, false), key, Long.toString(value));
    }

    @Override
    public String getPersistentString(String group, String key) {
        return getPersistentStringWithDefault(group, key, null);
    }

    @Override
    public void putLocalString(String group, String key, String value) {
        writeString(this.appContext, getPrefsName(group, false), key, value);
    }

    // Returns the stored value only if it was written on this device
    @Override
    public String getStringIfDeviceMatches(String group, String key, String defaultValue) {
        try {
            String persistentStringWithDefault = getPersistentStringWithDefault(group, key, defaultValue);
            String persistentStringWithDefault2 = getPersistentStringWithDefault(group, key + "_dId", null);
            String deviceId = getDeviceId(this.appContext);
            // A null current device id, a missing stored id, or a mismatch all return
            // defaultValue; equalsIgnoreCase with a null argument is false.
            if (deviceId == null || !deviceId.equalsIgnoreCase(persistentStringWithDefault2)) {
                return defaultValue;
            }
            return persistentStringWithDefault;
        } catch (Exception unused) {
            // On any error while reading, both the value and its device id are removed, so the
            // next read returns the default without failing again.
            removeWithDeviceId(group, key);
            return defaultValue;
        }
    }

    @Override
    public void putPersistentLong(String group, String key, long value) {
        writeString(this.appContext, getPrefsName(group, true), key, Long.toString(value));
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void clearAll(String group, boolean persistent) {
        // Same order as clearCommitted but uses apply(), so the files may not yet be cleared on
        // disk when this returns.
        clearPrefs(this.appContext, getPrefsName(group, false));
        if (persistent) {
            clearPrefs(this.appContext, getPrefsName(group, true));
        }
    }

    @Override
    public boolean getLocalBoolean(String group, String key, boolean defaultValue) {
        // Boolean.parseBoolean(null) is false, so a value that fails to decrypt reads as false
        // whatever the default is.
        return Boolean.parseBoolean(readString(this.appContext, getPrefsName(group, false), key, Boolean.toString(defaultValue)));
    }

    @Override
    public byte[] getPersistentBytes(String group, String key, byte[] defaultValue) {
        // A missing key gives defaultValue, but a stored value that fails to decrypt gives null.
        return readBytes(this.appContext, getPrefsName(group, true), key, defaultValue);
    }

    @Override
    public void removePersistentKeys(String group, String... keys) {
        removeKeys(this.appContext, getPrefsName(group, true), keys);
    }
}
