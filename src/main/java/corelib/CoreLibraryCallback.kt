/*
 * Supplies the event manager that receives CoreSfr's reports and the HTTP client CoreSfr uses.
 */
package corelib

import okhttp3.OkHttpClient
import services.api.EventManager

/** What the core library asks of the application. */
interface CoreLibraryCallback {
    fun getEventManager(): EventManager

    fun getHttpClient(): OkHttpClient
}
