/*
 * Repository contract whose methods, except observeState, are Kotlin suspend functions that take a
 * trailing Continuation and return Object. Several take operation callbacks (BaseOperations,
 * ExtendedOperations, FullOperations, ReadOperations, ListOperation) for the implementation to
 * invoke, while observeState exposes state as a LiveData. Because those callback interfaces are
 * unrelated types, each method accepts only implementers of its own interface.
 */
package app.checkline;

import androidx.lifecycle.LiveData;

public interface RepositoryApi {
    Object clearCache(kotlin.coroutines.Continuation continuation);

    Object syncAll(kotlin.coroutines.Continuation continuation);

    Object syncFavorites(kotlin.coroutines.Continuation continuation);

    Object updateSettings(String first, String second, String third, FullOperations operations, kotlin.coroutines.Continuation continuation);

    Object clearHistory(kotlin.coroutines.Continuation continuation);

    Object saveOperations(BaseOperations operations, kotlin.coroutines.Continuation continuation);

    LiveData observeState();

    Object applyOperations(ExtendedOperations operations, boolean flag, kotlin.coroutines.Continuation continuation);

    Object reset(kotlin.coroutines.Continuation continuation);

    Object replaceItems(String first, String second, ListOperation operation, kotlin.coroutines.Continuation continuation);

    Object loadItems(ReadOperations operations, kotlin.coroutines.Continuation continuation);

    Object fetchLatest(kotlin.coroutines.Continuation continuation);

    /**
     * The signed-in account's lines (an empty list while signed out).
     */
    Object getAccounts(kotlin.coroutines.Continuation continuation);

    Object setFlags(boolean first, boolean second, kotlin.coroutines.Continuation continuation);

    Object release(kotlin.coroutines.Continuation continuation);
}
