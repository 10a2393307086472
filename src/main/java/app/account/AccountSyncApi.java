package app.account;

/**
 * Suspend-style access: each method takes a continuation and returns a result object.
 */
public interface AccountSyncApi extends BaseDao {

    Object deleteAll(vx.d_2 continuation);

    Object loadAll(vx.d_2 continuation);
}
