package app.account;

/**
 * Suspend-style access: each method takes a continuation and returns a result object.
 */
public interface AccountSyncApi extends BaseDao {

    Object deleteAll(kotlin.coroutines.Continuation continuation);

    Object loadAll(kotlin.coroutines.Continuation continuation);
}
