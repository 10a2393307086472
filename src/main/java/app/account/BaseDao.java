/*
 * Generic contract for inserting an array of entities as a suspend-style call.
 */
package app.account;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface BaseDao<T> {
    Object insertAll(T[] data, Continuation<? super Unit> continuation);
}
