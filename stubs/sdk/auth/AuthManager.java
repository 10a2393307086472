/*
 * Stand-in (stubs/sdk) for a part of the eStat audience measurement SDK, which no registry serves:
 * the SDK's visitor ids and sending states that AppContext and StreamingTagImpl ask.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.analytics3.AppContext;

/**
 * Audience measurement identities: one visitor (client) id per serial, kept in the app's
 * preferences, and the sending state of each account and serial.
 */
public final class AuthManager {

    private static final Map<String, AuthState> states = new HashMap<>();
    private static final Map<String, String> clientIds = new HashMap<>();

    private AuthManager() {
    }

    public static synchronized AuthState getAuthState(int accountId, String serial, String deviceId) {
        AuthState state = states.get(accountId + "/" + serial);
        if (state == null) {
            state = new AuthState();
            states.put(accountId + "/" + serial, state);
        }
        return state;
    }

    /** Null while no hit of this account and serial was sent. */
    public static synchronized AuthState getAuthState(int accountId, String serial) {
        return states.get(accountId + "/" + serial);
    }

    public static synchronized String obtainClientId(int accountId, String serial) {
        String id = clientIds.get(serial);
        if (id != null) return id;
        Context context = AppContext.getContext();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences("estat", Context.MODE_PRIVATE);
        id = prefs == null ? null : prefs.getString("client_" + serial, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            if (prefs != null) prefs.edit().putString("client_" + serial, id).apply();
        }
        clientIds.put(serial, id);
        return id;
    }

    public static String obtainSecureClientId(int accountId, String serial) {
        return obtainClientId(accountId, serial);
    }

    public static String createClientId(int accountId, String serial, String deviceId) {
        return obtainClientId(accountId, serial);
    }

    /** Server time minus device time: the device clock is taken as is. */
    public static long getTimeOffset() {
        return 0L;
    }
}
