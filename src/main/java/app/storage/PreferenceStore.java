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
        this.appContext = context.getApplicationContext();
    }

    private static byte[] decryptBytes(CipherHelper.CipherKey cipherKey, String str) {
        if (str == null) {
            return null;
        }
        // An empty stored string reads as null, unlike decryptString, which returns "".
        if (str.length() <= 0) {
            return null;
        }
        try {
            return CipherHelper.decryptToBytes(cipherKey, str);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getDeviceId(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }

    // Keys and values are both stored encrypted
    private static String readString(Context context, String str, String str2, String str3) {
        // The key is encrypted with the name key before lookup, so it must be encrypted the same
        // way on every write and remove for the entry to match.
        String string = context.getSharedPreferences(str, 0).getString(encryptKey(CipherKeys.getPrimarySource(), str2), null);
        if (string == null) {
            return str3;
        }
        return decryptString(CipherKeys.getSecondarySource(), string);
    }

    private static byte[] readBytes(Context context, String str, String str2, byte[] bArr) {
        String string = context.getSharedPreferences(str, 0).getString(encryptKey(CipherKeys.getPrimarySource(), str2), null);
        if (string == null) {
            return bArr;
        }
        // A stored but undecryptable or empty value gives null, not the supplied default.
        return decryptBytes(CipherKeys.getSecondarySource(), string);
    }

    public static String encryptKey(CipherHelper.CipherKey cipherKey, String str) {
        if (str == null) {
            return null;
        }
        // An empty key or value is stored as "" without encryption, so decryptString turns it back
        // into "".
        if (str.length() <= 0) {
            return "";
        }
        try {
            return CipherHelper.Companion.encrypt(cipherKey, str.getBytes());
        } catch (Exception e) {
            return null;
        }
    }

    private static String encryptBytesToString(CipherHelper.CipherKey cipherKey, byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        // An empty array is stored as null, so it reads back as null.
        if (bArr.length <= 0) {
            return null;
        }
        try {
            return CipherHelper.Companion.encrypt(cipherKey, bArr);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeString(Context context, String str, String str2, String str3) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.putString(encryptKey(CipherKeys.getPrimarySource(), str2), encryptKey(CipherKeys.getSecondarySource(), str3));
        edit.apply();
    }

    /**
     * Unlike writeString, this writes synchronously with commit, so the value is on disk before
     * the call returns.
     */
    private static void writeStringCommit(Context context, String str, String str2, String str3) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.putString(encryptKey(CipherKeys.getPrimarySource(), str2), encryptKey(CipherKeys.getSecondarySource(), str3));
        edit.commit();
    }

    private static void writeBytes(Context context, String str, String str2, byte[] bArr) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.putString(encryptKey(CipherKeys.getPrimarySource(), str2), encryptBytesToString(CipherKeys.getSecondarySource(), bArr));
        edit.apply();
    }

    private static void removeKeys(Context context, String str, String... strArr) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        for (String str2 : strArr) {
            edit.remove(encryptKey(CipherKeys.getPrimarySource(), str2));
        }
        edit.apply();
    }

    private static void clearPrefs(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Clears synchronously; clearPrefs uses apply and returns before the write is done.
     */
    private static void clearPrefsCommit(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
        edit.clear();
        edit.commit();
    }

    /**
     * The name key tells the stores apart; an empty or null name maps to the shared default store,
     * and persistent stores get a ".persistent" suffix so that clearing the local store leaves
     * them.
     */
    private String getPrefsName(String str, boolean z) {
        String str2;
        if (TextUtils.isEmpty(str)) {
            str2 = "com.welvelia.android.prefs";
        } else {
            str2 = "com.dalrera.android." + str;
        }
        if (z) {
            return str2 + ".persistent";
        }
        return str2;
    }

    private static String decryptString(CipherHelper.CipherKey cipherKey, String str) {
        if (str == null) {
            return null;
        }
        if (str.length() <= 0) {
            return "";
        }
        try {
            return CipherHelper.Companion.decrypt(cipherKey, str);
        } catch (Exception e) {
            // A value that fails to decrypt reads as null, not as an exception.
            return null;
        }
    }

    @Override
    public String getString2(String str, String str2) {
        return getLocalStringWithDefault(str, str2, null);
    }

    @Override
    public String getPersistentStringWithDefault(String str, String str2, String str3) {
        return readString(this.appContext, getPrefsName(str, true), str2, str3);
    }

    @Override
    public long getPersistentLong(String str, String str2, long j) {
        // The default is passed as a string so a missing entry parses back to it, while a value
        // that fails to decrypt returns the default.
        String readString = readString(this.appContext, getPrefsName(str, true), str2, Long.toString(j));
        // A stored value that is not a number makes parseLong throw.
        if (readString != null) {
            return Long.parseLong(readString);
        }
        return j;
    }

    @Override
    public void commitPersistentString(String str, String str2, String str3) {
        writeStringCommit(this.appContext, getPrefsName(str, true), str2, str3);
    }

    @Override
    public void putLocalBoolean(String str, String str2, boolean z) {
        writeString(this.appContext, getPrefsName(str, false), str2, Boolean.toString(z));
    }

    @Override
    public boolean equals(Object obj) {
        // Two stores are equal when they report the same version, whatever their contents.
        if (!(obj instanceof KeyValueStore) || ((KeyValueStore) obj).getVersion() != getVersion()) {
            return false;
        }
        return true;
    }

    @Override
    public String getLocalStringWithDefault(String str, String str2, String str3) {
        return readString(this.appContext, getPrefsName(str, false), str2, str3);
    }

    @Override
    public void putLocalInt(String str, String str2, int i) {
        writeString(this.appContext, getPrefsName(str, false), str2, Integer.toString(i));
    }

    @Override
    public KeyValueStore.Version getVersion() {
        return KeyValueStore.Version.LEGACY;
    }

    @Override
    public long getLocalLong(String str, String str2, long j) {
        String readString = readString(this.appContext, getPrefsName(str, false), str2, Long.toString(j));
        if (readString != null) {
            return Long.parseLong(readString);
        }
        return j;
    }

    // Stores the value together with the current device id under "<key>_dId"
    @Override
    public void putStringWithDeviceId(String str, String str2, String str3) {
        putPersistentString(str, str2, str3);
        putPersistentString(str, str2 + "_dId", getDeviceId(this.appContext));
    }

    @Override
    public void removeLocalKeys(String str, String... strArr) {
        removeKeys(this.appContext, getPrefsName(str, false), strArr);
    }

    @Override
    public void clearCommitted(String str, boolean z) {
        // The local store is always cleared; the persistent one only when asked.
        clearPrefsCommit(this.appContext, getPrefsName(str, false));
        if (z) {
            clearPrefsCommit(this.appContext, getPrefsName(str, true));
        }
    }

    @Override
    public void removeWithDeviceId(String str, String... strArr) {
        // Each key is removed together with its device id entry.
        for (String str2 : strArr) {
            removePersistentKeys(str, str2, str2 + "_dId");
        }
    }

    @Override
    public int getLocalInt(String str, String str2, int i) {
        // A stored value that is not an integer makes parseInt throw, and a value that fails to
        // decrypt returns the default.
        String readString = readString(this.appContext, getPrefsName(str, false), str2, Integer.toString(i));
        if (readString != null) {
            return Integer.parseInt(readString);
        }
        return i;
    }

    @Override
    public void putPersistentString(String str, String str2, String str3) {
        writeString(this.appContext, getPrefsName(str, true), str2, str3);
    }

    @Override
    public void putPersistentBytes(String str, String str2, byte[] bArr) {
        writeBytes(this.appContext, getPrefsName(str, true), str2, bArr);
    }

    @Override
    public void putLocalLong(String str, String str2, long j) {
        writeString(this.appContext, getPrefsName(str, false), str2, Long.toString(j));
    }

    @Override
    public String getPersistentString(String str, String str2) {
        return getPersistentStringWithDefault(str, str2, null);
    }

    @Override
    public void putLocalString(String str, String str2, String str3) {
        writeString(this.appContext, getPrefsName(str, false), str2, str3);
    }

    // Returns the stored value only if it was written on this device
    @Override
    public String getStringIfDeviceMatches(String str, String str2, String str3) {
        try {
            String persistentStringWithDefault = getPersistentStringWithDefault(str, str2, str3);
            String persistentStringWithDefault2 = getPersistentStringWithDefault(str, str2 + "_dId", null);
            String deviceId = getDeviceId(this.appContext);
            // A missing device id, or a value written on another device, both yield the caller's
            // default; the id match ignores case.
            if (deviceId == null || !deviceId.equalsIgnoreCase(persistentStringWithDefault2)) {
                return str3;
            }
            return persistentStringWithDefault;
        } catch (Exception unused) {
            // Any failure while reading drops both the value and its "_dId" entry, so the next
            // read starts clean.
            removeWithDeviceId(str, str2);
            return str3;
        }
    }

    @Override
    public void putPersistentLong(String str, String str2, long j) {
        writeString(this.appContext, getPrefsName(str, true), str2, Long.toString(j));
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void clearAll(String str, boolean z) {
        clearPrefs(this.appContext, getPrefsName(str, false));
        if (z) {
            clearPrefs(this.appContext, getPrefsName(str, true));
        }
    }

    @Override
    public boolean getLocalBoolean(String str, String str2, boolean z) {
        return Boolean.parseBoolean(readString(this.appContext, getPrefsName(str, false), str2, Boolean.toString(z)));
    }

    @Override
    public byte[] getPersistentBytes(String str, String str2, byte[] bArr) {
        return readBytes(this.appContext, getPrefsName(str, true), str2, bArr);
    }

    @Override
    public void removePersistentKeys(String str, String... strArr) {
        removeKeys(this.appContext, getPrefsName(str, true), strArr);
    }
}
