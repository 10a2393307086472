package app.checkline;

import androidx.lifecycle.g0_2;

/**
 * Every method except observeState takes a continuation and returns Object, following the
 * suspending-call form.
 */
public interface RepositoryApi {
    Object clearCache(vx.d_2 continuation);

    Object syncAll(vx.d_2 continuation);

    Object syncFavorites(vx.d_2 continuation);

    /**
     * The three strings are positional, so their order at the call site matters.
     */
    Object updateSettings(String first, String second, String third, FullOperations operations, vx.d_2 continuation);

    Object clearHistory(vx.d_2 continuation);

    Object saveOperations(BaseOperations operations, vx.d_2 continuation);

    /**
     * Returns an observable holder rather than a continuation-based result, so callers watch the
     * state instead of awaiting it.
     */
    g0_2 observeState();

    /**
     * The flag is passed along with the operations and changes how they are applied.
     */
    Object applyOperations(ExtendedOperations operations, boolean flag, vx.d_2 continuation);

    Object reset(vx.d_2 continuation);

    /**
     * The two strings are positional and are followed by the list operation that saves the items.
     */
    Object replaceItems(String first, String second, ListOperation operation, vx.d_2 continuation);

    Object loadItems(ReadOperations operations, vx.d_2 continuation);

    Object fetchLatest(vx.d_2 continuation);

    Object setFlags(boolean first, boolean second, vx.d_2 continuation);

    Object release(vx.d_2 continuation);
}
