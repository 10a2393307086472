package search

import app.catalog.PagedResults
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult

/** Text search over the catalogue, one page at a time; page 0 is the first. */
interface SearchDataService {

    suspend fun clearCache()

    suspend fun search(query: String, page: Int, size: Int, saveHistory: Boolean): DataResult<PagedResults>
}
