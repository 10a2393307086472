package util.lazy

/** Thread-safe holder whose value is created from a key on first access and cached afterwards. */
abstract class SynchronizedLazy(creator: (key: Any?) -> Any) {
    private var initializer: ((key: Any?) -> Any)? = creator

    @Volatile
    private var cachedValue: Any? = null

    /**
     * Double-checked locking: the volatile read skips the lock once a value exists, and the second
     * read inside the lock stops a racing thread from creating a second value.
     */
    fun getValue(key: Any?): Any {
        val current = cachedValue
        if (current != null) return current
        return synchronized(this) {
            val current = cachedValue
            if (current != null) return current
            val created = initializer!!.invoke(key)
            cachedValue = created
            // Dropping the initializer after use lets the creator lambda and anything it captured
            // be collected.
            initializer = null
            created
        }
    }
}
