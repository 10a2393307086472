package util.lazy

/** Thread-safe holder whose value is created from a key on first access and cached afterwards. */
abstract class SynchronizedLazy<T : Any, A>(creator: (key: A) -> T) {
    private var initializer: ((key: A) -> T)? = creator

    @Volatile
    private var cachedValue: T? = null

    /**
     * Double-checked locking: the volatile read skips the lock once a value exists, and the second
     * read inside the lock stops a racing thread from creating a second value.
     */
    fun getInstance(key: A): T {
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
