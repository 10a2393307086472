package app.error

abstract class LazyValue(
        creator: ((Any?) -> Any?)
) {
    @Volatile
    private var cachedValue: Any? = null
    private var creator: ((Any?) -> Any?)? = creator

    /**
     * Double-checked locking: the volatile read skips the lock once a value exists; a null result
     * is not cached, so the creator runs again next time.
     */
    fun get(param: Any?): Any? {
        var value = cachedValue
        if (value != null) {
            return value
        }
        synchronized(this) {
            // Recheck the value, another thread may have updated.
            value = cachedValue
            if (value == null) {
                value = creator!!.invoke(param)
                cachedValue = value
                // The creator is released once the value is built
                if (value != null) creator = null
            }
        }
        return value
    }
}
