/*
 * Subclasses supply the four queries; runInTransaction uses two of them.
 */
package app.account

import app.store.entity.AccountDataEntity
import entity.AccountDataValues

/** The account's values (table `account_data`, by login, key and origin); Room's AccountDataDao implements the queries. */
abstract class AccountDataSource {
    abstract suspend fun insertAll(list: List<AccountDataEntity>)

    abstract suspend fun deleteAll(): Int

    abstract suspend fun deleteByLoginAndOrigin(login: String, origin: String): Int

    abstract suspend fun getByLogin(login: String): List<AccountDataEntity>

    /** Replaces [login]'s values from [values]' origin by them, [overrides] taking the place of the same keys. */
    open suspend fun runInTransaction(login: String, values: AccountDataValues, overrides: Map<String, String>) {
        // Only rows of this origin go, so values the login has from other origins stay.
        deleteByLoginAndOrigin(login, values.origin)
        // The map + lets overrides win: values {a=1,b=2} with overrides {b=9} store a=1 and b=9.
        insertAll((values.values + overrides).map { (key, value) -> AccountDataEntity(login, key, value, values.origin) })
    }
}
