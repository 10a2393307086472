/*
 * Contract for two suspend calls: wipe the application table, bulk-insert rows.
 */
package database.dao;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ApplicationDao {
    Object deleteAll(Continuation continuation);

    Object insert(List list, Continuation continuation);
}
