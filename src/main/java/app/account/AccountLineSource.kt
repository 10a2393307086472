/*
 * runInTransaction combines deleteByLogin and insertAll to replace a login's lines.
 */
package app.account

import app.store.entity.AccountLineEntity

/** The account's lines (table `account_line`, by login); Room's AccountLineDao implements the queries. */
abstract class AccountLineSource {
    abstract suspend fun insertAll(list: List<AccountLineEntity>)

    abstract suspend fun deleteByLogin(login: String): Int

    abstract suspend fun deleteAll()

    abstract suspend fun getByLogin(login: String): List<AccountLineEntity>

    /** Replaces [login]'s lines by [lines]. */
    open suspend fun runInTransaction(login: String, lines: List<AccountLineEntity>) {
        // Deleting first means an empty lines list leaves the login with no lines; insertAll
        // stores the lines as given.
        deleteByLogin(login)
        insertAll(lines)
    }
}
