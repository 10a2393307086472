/*
 * onAccountChanged has an empty default body, so implementers override it only when they need it;
 * getOkHttpClient must be supplied.
 */
package app.account3

import okhttp3.OkHttpClient

/** What the account data sources need from the app to make their web-service calls. */
interface AccountDataServiceCallback {
    fun getOkHttpClient(authenticated: Boolean): OkHttpClient

    /** Told when the account signed in changes or is read again ([wipeData]: its kept data was dropped). */
    suspend fun onAccountChanged(wipeData: Boolean) {}
}
