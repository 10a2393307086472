/*
 * Each switch lives in preferences under "setting_" plus its id, so id 5 is stored as "setting_5".
 * Once asked for, it is also held in one cached MutableLiveData per id. Writes go to both, and
 * syncSettings reads preferences again into every cached LiveData. The consent and opt-in flags
 * are plain preference values with no LiveData.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's on/off settings (player DRM modes, the settings menu switch, the recommendations consent, the
 * subscription opt-in), kept in preferences. Switch settings are addressed by their resource id and read as
 * LiveData that follows every write.
 */
public class SettingsProvider {
    private static final String PREFS = "settings";
    private static final String KEY_RECO_ACCEPTED = "reco_accepted";
    private static final String KEY_PREFERENCE = "preference_optin";

    private final SharedPreferences prefs;
    /**
     * Every observer of an id shares the same LiveData, which is created on first request and
     * guarded by this object's lock.
     */
    private final Map<Integer, MutableLiveData<Boolean>> settings = new HashMap<>();

    public SettingsProvider(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int id) {
        return "setting_" + id;
    }

    private static void publish(MutableLiveData<Boolean> data, boolean value) {
        // On the main thread the value is set at once. From other threads postValue hands it to
        // the main thread, and several posts made before it runs deliver only the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    /**
     * Synchronized so that two threads asking for a new id cannot create two LiveData for it. The
     * first value is the stored one, or false if the id was never written.
     */
    private synchronized MutableLiveData<Boolean> liveData(int id) {
        MutableLiveData<Boolean> data = settings.get(id);
        if (data == null) {
            data = new MutableLiveData<>(prefs.getBoolean(key(id), false));
            settings.put(id, data);
        }
        return data;
    }

    public LiveData<Boolean> getSettingLiveData(int id) {
        return liveData(id);
    }

    public void setSetting(int id, boolean enabled) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // read or syncSettings already sees the new value.
        prefs.edit().putBoolean(key(id), enabled).apply();
        publish(liveData(id), enabled);
    }

    /** Pushes the stored values again to every setting observed so far. */
    public synchronized void syncSettings() {
        for (Map.Entry<Integer, MutableLiveData<Boolean>> entry : settings.entrySet()) {
            publish(entry.getValue(), prefs.getBoolean(key(entry.getKey()), false));
        }
    }

    /** The recommendations consent, as the privacy service last gave or the user last set it. */
    public void setPrivacyAccepted(boolean accepted) {
        prefs.edit().putBoolean(KEY_RECO_ACCEPTED, accepted).apply();
    }

    public boolean isPrivacyAccepted() {
        return prefs.getBoolean(KEY_RECO_ACCEPTED, false);
    }

    /**
     * Reads the same key as isPrivacyAccepted, so the two always agree.
     */
    public boolean isRecoAccepted() {
        return prefs.getBoolean(KEY_RECO_ACCEPTED, false);
    }

    /** The marketing opt-in ticked when the account was created. */
    public void setPreference(boolean optIn) {
        prefs.edit().putBoolean(KEY_PREFERENCE, optIn).apply();
    }
}
