package repository

import app.catalog.Universe
import com.dalrera.android.services.common.api.data.DataResult
import playable.PlayableCatalog

/** A content's options and the items it can be played as (app.content.sync.ContentOptionRepository). */
interface SubscriptionRepository {
    /** Forgets the account's SVOD subscriptions kept on the device; the next load fetches them again. */
    suspend fun refreshSubscriptions()

    /** Loads the account's SVOD subscriptions unless those kept are less than a day old (or [forceRefresh]). */
    suspend fun loadSubscriptions(forceRefresh: Boolean = false): DataResult<Boolean>

    suspend fun loadContentOptions(storeId: String, universe: Universe): DataResult<PlayableCatalog>
}
