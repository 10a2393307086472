/*
 * Supplies one DataStore of Preferences per delegate instance. The store is created lazily on the
 * first read from any Context and returned unchanged on every later read. Creation uses
 * double-checked locking: the volatile field gives a lock-free fast path once set. The lock
 * ensures only one store is built when threads race. The store's file is derived from name.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class PreferenceDataStoreDelegate(
    private val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    private val lock = Any()
    @Volatile
    private var dataStore: DataStore<Preferences>? = null

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        // A thread that waited on the lock finds the field already set and skips creation.
        return dataStore ?: synchronized(lock) {
            if (dataStore == null) {
                // The application context is used for migrations and the file, so the stored
                // DataStore does not keep the Context passed as thisRef.
                val applicationContext = thisRef.applicationContext
                dataStore = PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = produceMigrations(applicationContext),
                    scope = scope,
                    produceFile = { applicationContext.preferencesFile(name) },
                )
            }

            // Non-null here because the branch above either found the store or just assigned it
            // under the lock.
            dataStore!!
        }
    }
}
