/*
 * Contract with one suspending call that takes an array of items.
 */
package app.database.dao;

import kotlin.coroutines.Continuation;

public interface BatchWriter {

    Object writeAll(final Object[] items, final Continuation continuation);

}
