/*
 * Declares token operations and a Callback reporting error, progress and success, each tagged with
 * a String key like the one cancel takes.
 */
package app.remote;

import app.auth4.AccountCredentials;
import app.auth4.AuthToken;

public interface TokenService {
    interface Callback {
        void onError(String key, Exception error);

        void onProgress(String key, String value);

        void onSuccess(String key);
    }

    AuthToken handleRequest(AccountCredentials credentials);

    void cancel(String key);

    void setCallback(Callback callback);

    AuthToken request(String credentials, String token);
}
