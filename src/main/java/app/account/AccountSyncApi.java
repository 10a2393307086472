/*
 * Declares suspend calls to clear and to load the stored ActiveAccountEntity, on top of BaseDao's
 * contract.
 */
package app.account;

import app.store.entity.ActiveAccountEntity;

import kotlin.Unit;

public interface AccountSyncApi extends BaseDao<ActiveAccountEntity> {

    Object deleteAll(kotlin.coroutines.Continuation<? super Unit> continuation);

    Object loadAll(kotlin.coroutines.Continuation<? super ActiveAccountEntity> continuation);
}
