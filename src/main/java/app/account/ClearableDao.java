/*
 * Adds to BaseDao a deleteAll whose suspend call completes with an Integer.
 */
package app.account;

import kotlin.coroutines.Continuation;

public interface ClearableDao<T> extends BaseDao<T> {
    Object deleteAll(Continuation<? super Integer> continuation);
}
