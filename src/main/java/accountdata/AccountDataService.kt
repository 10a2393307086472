package accountdata

import android.content.Context

/** Settings of the account data service. */
data class AccountDataServiceConfig(
    val deviceId: String,
    val application: String,
    val platform: String,
    val key1: String,
    val key2: String,
    val key3: String,
    val autoRefresh: Boolean,
    val cacheEnabled: Boolean,
    val proxy: String?,
    val offerLabels: List<String>
)

/** The account data service as configured for this app. */
class AccountDataService(val context: Context, val config: AccountDataServiceConfig, val networkConfig: Any?)
