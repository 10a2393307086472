package repository

import app.catalog.Universe
import com.dalrera.android.services.common.api.data.DataResult
import playable.PlayableCatalog

/** A content's options and the items it can be played as (app.content.sync.ContentOptionRepository). */
interface SubscriptionRepository {
    suspend fun loadContentOptions(storeId: String, universe: Universe): DataResult<PlayableCatalog>
}
