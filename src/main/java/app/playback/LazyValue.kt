/*
 * Caches the first non-null result of the creator with double-checked locking: hits read the
 * volatile field without a lock, and only a miss enters synchronized.
 */
package app.playback

abstract class LazyValue(creator: (Any?) -> Any?) {
    @Volatile
    private var cachedValue : Any? = null
    private var initializer: ((Any?) -> Any?)? = creator

    fun getValue(input: Any?): Any? {
        val cached = cachedValue
        if (cached != null) {
            return cached
        }
        return synchronized(this) {
            val value: Any?
            val current = cachedValue
            value = if (current == null) {
                val creatorFn = initializer
                creatorFn!!(input)
            } else {
                current
            }
            // A null result is not stored, so the next call runs the creator again with its own
            // input; once a non-null value is stored, the creator reference is dropped.
            if (current == null) {
                cachedValue = value
                if (value != null) initializer = null
            }
            value
        }
    }
}
