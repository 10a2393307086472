package app.database.dao

interface BatchWriter<T> {

    /**
     * A suspending write of the given rows, replacing those with the same key.
     */
    suspend fun writeAll(vararg items: T)

}
