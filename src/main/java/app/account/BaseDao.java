package app.account;

import coroutines.Continuation;

import runtime.Unit;

/**
 * Common batch insert shared by the account DAOs.
 */
public interface BaseDao<T> {
    Object insertAll(T[] data, Continuation<? super Unit> continuation);
}
