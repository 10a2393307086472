/*
 * Runs DataPagingSource over a content source that calls the backend's spot endpoints through
 * Retrofit, and checks the load results and the callbacks. Each load is a refresh run on the IO
 * dispatcher and polled until it completes. The callback records every title and layout the paging
 * source reports, so a test can count how often the grid was named.
 */
package paging

import androidx.paging.PagingSource
import api.content.ContentApi
import app.catalog.Layout
import app.catalog.SpotContents
import app.catalog.Structure
import app.catalog2.ThumbnailType
import app.content.ContentSource
import com.dalrera.android.services.common.api.data.DataError
import com.dalrera.android.services.common.api.data.DataResult
import com.dalrera.android.tv.gen8.ws.animation.model.SpotContentsResponseWsModel
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import testing.BackendRule
import testing.waitFor
import tv.gen8.converters.parseLayout
import tv.gen8.converters.toContent

/** The grid paging rules (pages per load, short last page, title on the first page, failure) over the backend's spots. */
@RunWith(RobolectricTestRunner::class)
class DataPagingSourceTest {

    @get:Rule val backend = BackendRule()
    private val titles = mutableListOf<String>()
    private val layouts = mutableListOf<Layout>()
    private val callback = object : PagingCallbacks.ItemCallback {
        override fun onLayoutChanged(layout: Layout) { layouts += layout }
        override fun onTitleSelected(title: String) { titles += title }
    }

    /** Test double for the app's content source: the spot web services, one page per call. */
    private fun source(api: ContentApi) = object : ContentSource {
        // A thrown exception becomes a network error. Retrofit gives no body for a non-2xx
        // response, which becomes an HTTP error with its status code. Otherwise the body maps to
        // SpotContents, dropping the items that toContent turns into null.
        private suspend fun page(call: suspend () -> Response<SpotContentsResponseWsModel>): DataResult<SpotContents> {
            val r = try { call() } catch (e: Exception) { return DataResult.Failure(DataError.NetworkError(e)) }
            val ws = r.body() ?: return DataResult.Failure(DataError.HttpError(r.code()))
            return DataResult.Success(SpotContents(ws.id!!, ws.title, null, null, parseLayout(ws.layout), ws.items!!.mapNotNull { it.toContent() }))
        }
        // Each request kind goes to its own endpoint, with offset and count passed through and no
        // extra query values.
        override suspend fun getSpotByTitle(title: String, offset: Int, count: Int) = page { api.getMoreSpotContents(title, offset, count, emptyMap()) }
        override suspend fun getSpotList(offset: Int, count: Int) = page { api.getAllAudiencesSpots(offset, count, emptyMap()) }
        override suspend fun getSpotPage(spotId: String, offset: Int, count: Int) = page { api.getTileContent(spotId, offset, count, emptyMap()) }
        override suspend fun prefetchAll() {}
        override suspend fun getExplorer(): DataResult<Structure> = TODO()
        override suspend fun fetchStructure(id: String, useCdn: Boolean): DataResult<SpotContents> = TODO()
        override suspend fun getSpotRange(offset: Int, count: Int): DataResult<SpotContents> = TODO()
        override suspend fun getStructureByKey(key: String, useCdn: Boolean): DataResult<Structure> = TODO()
        override suspend fun getSearchResults(): DataResult<Structure> = TODO()
        override suspend fun getHomeStructure(useCdn: Boolean): DataResult<Structure> = TODO()
        override suspend fun getSpotDetails(offset: Int, count: Int): DataResult<SpotContents> = TODO()
    }

    /**
     * A getter: each read builds a new Retrofit client on the rule's base URL.
     */
    private val api get() = Retrofit.Builder().baseUrl(backend.baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
        .create(ContentApi::class.java)

    @OptIn(DelicateCoroutinesApi::class)
    private fun load(source: DataPagingSource, key: Int?, loadSize: Int): PagingSource.LoadResult<Int, app.catalog.Content> {
        // A Refresh with placeholders off; getCompleted returns the result or rethrows what the
        // load threw.
        val job = GlobalScope.async(Dispatchers.IO) { source.load(PagingSource.LoadParams.Refresh(key, loadSize, false)) }
        waitFor { job.isCompleted }
        return job.getCompleted()
    }

    @Test
    fun spotMorePagesUntilTheShortLastPageAndNamesTheGridOnce() {
        val source = DataPagingSource(ContentPagingDataType.Spot("spot-docs", ThumbnailType.THUMBNAIL_16_9), source(api), 4, callback)
        // A null key is the first load: it has no previous key, and the callback reports the title
        // and layout here.
        val first = load(source, null, 8) as PagingSource.LoadResult.Page
        assertEquals(8, first.data.size)
        assertNull(first.prevKey)
        assertEquals(2, first.nextKey)
        assertEquals(listOf("Documentaires"), titles)
        assertEquals(listOf(Layout.RAIL_16_9), layouts)
        // Key 2 gets prevKey 1. Only 3 of the 8 asked for come back, and that short page has no
        // next key, which ends the paging.
        val last = load(source, 2, 8) as PagingSource.LoadResult.Page
        assertEquals(3, last.data.size)
        assertEquals(1, last.prevKey)
        assertNull(last.nextKey)
        // later pages do not rename the grid
        assertEquals(1, titles.size)
    }

    @Test
    fun safeSpaceGivesItsTitleOnceAndAnUnknownTileFails() {
        // 5 items against a load of 20 is a short page, hence no next key.
        val all = load(DataPagingSource(ContentPagingDataType.TrustSpace, source(api), 20, callback), null, 20) as PagingSource.LoadResult.Page
        assertEquals(5, all.data.size)
        assertNull(all.nextKey)
        assertEquals(listOf("Tous publics"), titles)
        // The backend knows no tile "nothing", so the source gives a Failure, which the paging
        // source returns as LoadResult.Error.
        val missing = load(DataPagingSource(ContentPagingDataType.Tile("nothing", ThumbnailType.THUMBNAIL_2_3), source(api), 20, callback), null, 20)
        assertTrue(missing is PagingSource.LoadResult.Error)
    }
}
