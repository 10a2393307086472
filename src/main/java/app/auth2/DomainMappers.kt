package app.auth2

import app.account2.AccountData
import app.account2.AccountDataKey
import app.account2.AccountLine
import app.account2.AccountLineType
import app.account2.ActiveAccount
import app.account2.Gen8Profile
import app.store.entity.AccountDataEntity
import app.store.entity.AccountLineEntity
import app.store.entity.ActiveAccountEntity
import app.store.entity.Gen8ProfileEntity
import java.util.LinkedHashMap

object DomainMappers {

    /**
     * Converts a [List <[AccountDataEntity]>] into an [AccountData] domain object.
     */
    fun List<AccountDataEntity>.toGroup(): AccountData? {
        if (isNotEmpty()) {
            val data = LinkedHashMap<AccountDataKey, String>()
            this.forEach {
                // Entries whose key matches no AccountDataKey are dropped; with a repeated key the
                // later value replaces the earlier one.
                AccountDataKey.values().firstOrNull { dataKey -> dataKey.value == it.key }
                    ?.also { dataKey -> data[dataKey] = it.value }
            }
            // The login comes from the first entity only, so the list is expected to hold one
            // login's entries.
            return AccountData(this[0].login, data)
        }
        // An empty list gives null rather than an AccountData with no values.
        return null
    }

    /**
     * Converts a [List] of [AccountLineEntity] into an [List] of [AccountLine] domain object.
     */
    fun List<AccountLineEntity>.toItemList() = mutableListOf<AccountLine>().also {
        // Order is kept and every entity maps to one line; an unknown type string yields a line
        // with a null type instead of dropping it.
        forEach { item ->
            it.add(
                AccountLine(
                    login = item.login,
                    type = AccountLineType.values().firstOrNull { type -> type.value == item.type },
                    status = item.status,
                    operator = item.operator,
                    infrastructure = item.infrastructure,
                    offerType = item.offerType,
                    loginRadius = item.loginRadius,
                    msisdn = item.msisdn,
                    ottId = item.ottId,
                    omtId = item.omtId,
                    nexttvId = item.nexttvId,
                    maxAllowedTvApps = item.maxAllowedTvApps
                )
            )
        }
    }

    /**
     * Converts an [ActiveAccount] into its [ActiveAccountEntity] database representation.
     */
    fun ActiveAccount.toEntity() = ActiveAccountEntity(
        login = login,
        accountType = accountType
    )

    /**
     * Converts an [ActiveAccountEntity] database representation into its domain object, or null when absent.
     */
    fun ActiveAccountEntity?.toModel() = if (this != null) ActiveAccount(
        login = login,
        accountType = accountType
    ) else null

    /**
     * Converts a [Gen8ProfileEntity] database representation into a [Gen8Profile], or null when absent.
     */
    fun Gen8ProfileEntity?.toSession() = if (this != null) Gen8Profile(
        id = id,
        name = name,
        image = image,
        adult = adult,
        active = active
    ) else null
}
