/*
 * Keeps one saved Parcelable per row key; both get and put ignore a null key.
 */
package app.highlight

import android.os.Parcelable

/**
 * Scroll states of the home rows, kept by row key while their views are recycled.
 */
class InstanceStateCache {
    private val states = HashMap<String, Parcelable>()

    fun get(key: String?): Parcelable? = key?.let { states[it] }

    fun put(key: String?, state: Parcelable?) {
        if (key == null) return
        // Putting a null state removes the key, so a later get returns null rather than an older
        // state.
        if (state == null) states.remove(key) else states[key] = state
    }
}
