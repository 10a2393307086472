/*
 * Contract for profile rows tied to a login: insert one profile, delete by login or delete all,
 * and fetch the login's active profile.
 */
package app.account;

import app.store.entity.Gen8ProfileEntity;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface ProfileDao {
    Object insertProfile(Gen8ProfileEntity profile, Continuation<? super Unit> continuation);

    Object deleteByLogin(String login, Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Object getActiveProfile(String login, Continuation<? super Gen8ProfileEntity> continuation);
}
