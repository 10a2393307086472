/*
 * Declares persistence operations for in-app message display records keyed by a String id. Each
 * method takes a Continuation and returns Object, the Java shape of a Kotlin suspending call.
 */
package app.welbevia;

import java.util.List;

import display.DisplayRecord;

import kotlin.coroutines.Continuation;

public interface InAppMessageDao {
    public abstract Object getAll(Continuation continuation);

    public abstract Object getById(String id, Continuation continuation);

    public abstract Object insert(DisplayRecord record, Continuation continuation);

    public abstract Object deleteByIds(List ids, Continuation continuation);

    public abstract Object deleteAll(Continuation continuation);

    public abstract Object markClosedForever(String id, Continuation continuation);

    public abstract Object markClosedByUser(String id, Continuation continuation);
}
