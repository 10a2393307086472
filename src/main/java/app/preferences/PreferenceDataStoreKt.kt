/*
 * Builds the delegate above with defaults: no corruption handler, no migrations, and a scope on
 * the IO dispatcher with a SupervisorJob. With that scope, one failing child coroutine does not
 * cancel the others.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.properties.ReadOnlyProperty

inline fun create(
        name: String,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
        noinline produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
): ReadOnlyProperty<Context, DataStore<Preferences>> {
    return PreferenceDataStoreDelegate(
            name,
            corruptionHandler,
            produceMigrations,
            scope
    )
}
