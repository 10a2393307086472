/*
 * Values are read through ServiceLocator's store.
 */
package app.activity

import android.content.Context
import app.service2.ServiceLocator

/** Switches kept in the app's store: the states listed (comma separated) under a category and key. */
object FeatureFlags {
    const val ENABLED = "enabled"

    /**
     * Splits on commas and trims, so " a, ,b " yields {a, b}; a missing value gives an empty set,
     * and duplicates collapse.
     */
    @JvmStatic
    fun load(context: Context, category: String, key: String): Set<String> =
        ServiceLocator.getService(context).getString(category, key, null)
            ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
}
