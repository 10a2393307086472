/*
 * Contract for stored tokens per login: bulk insert from BaseDao, delete all or delete by login,
 * and fetch one login's token.
 */
package app.account;

import app.store.entity.Token;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface TokenDao extends BaseDao<Token> {
    Object deleteAll(Continuation<? super Unit> continuation);

    Object deleteByLogin(String login, Continuation<? super Unit> continuation);

    Object getToken(String login, Continuation<? super Token> continuation);
}
