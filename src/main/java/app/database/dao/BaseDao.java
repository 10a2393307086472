package app.database.dao;

import kotlin.coroutines.Continuation;

/** Writes rows of a catalogue cache table, replacing those with the same key. */
public interface BaseDao {
    Object writeAll(Object[] objects, Continuation continuation);
}
