/*
 * Holds one process-wide CacheManager, created with the companion object. Its MediaCache maps
 * string keys to values in a ConcurrentHashMap, so several threads can read and write it.
 */
package cache

import java.util.concurrent.ConcurrentHashMap

/** The app's in-memory caches; the media cache is dropped at logout. */
class CacheManager private constructor() {
    private val media = MediaCache()

    fun mediaCache(): MediaCache = media

    class MediaCache {
        private val entries = ConcurrentHashMap<String, Any>()
        fun put(key: String, value: Any) { entries[key] = value }
        /**
         * Returns null for a key that was never put or was removed by clear.
         */
        fun get(key: String): Any? = entries[key]
        fun clear() = entries.clear()
    }

    companion object {
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance(): CacheManager = instance
    }
}
