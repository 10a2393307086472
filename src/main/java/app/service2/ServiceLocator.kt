/*
 * Keeps one shared KeyValueStore for the process, built as a PreferenceStore on the first call and
 * returned on every call after.
 */
package app.service2

import android.content.Context
import app.report.callback.KeyValueStore
import app.storage.PreferenceStore
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ServiceLocator {

    private val LOG: Logger = LoggerFactory.getLogger(ServiceLocator::class.java)

    private val SERVICES = ArrayList<KeyValueStore>()

    @JvmStatic
    @Synchronized
    fun getService(context: Context): KeyValueStore {
        // Because the method is synchronized, two first callers cannot both add a store. Contexts
        // passed after the first are ignored.
        if (SERVICES.isEmpty()) {
            SERVICES.add(PreferenceStore(context))
        }
        return SERVICES[0]
    }

}
