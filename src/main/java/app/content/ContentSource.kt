/*
 * Every call suspends and returns a DataResult, so a failure comes back as a value to inspect.
 * Paged calls take an offset and a count.
 */
package app.content

import app.catalog.SpotContents
import app.catalog.Structure
import com.dalrera.android.services.common.api.data.DataResult

/**
 * The catalogue's structures (home, explorer, search, menus) and spot contents, whole or one page at a
 * time (page 0 is the first): the "more" of a spot, a tile, all audiences, favourites, continue watching.
 */
interface ContentSource {

    suspend fun prefetchAll()

    suspend fun getExplorer(): DataResult<Structure>

    /**
     * fetchStructure returns SpotContents for an id, while getStructureByKey returns a Structure
     * for a key; both let the caller choose the CDN.
     */
    suspend fun fetchStructure(id: String, useCdn: Boolean): DataResult<SpotContents>

    suspend fun getSpotPage(spotId: String, offset: Int, count: Int): DataResult<SpotContents>

    /**
     * getSpotList and getSpotRange take no spot id, only the window.
     */
    suspend fun getSpotList(offset: Int, count: Int): DataResult<SpotContents>

    suspend fun getSpotByTitle(title: String, offset: Int, count: Int): DataResult<SpotContents>

    suspend fun getSpotRange(offset: Int, count: Int): DataResult<SpotContents>

    suspend fun getStructureByKey(key: String, useCdn: Boolean): DataResult<Structure>

    suspend fun getSearchResults(): DataResult<Structure>

    suspend fun getHomeStructure(useCdn: Boolean): DataResult<Structure>

    suspend fun getSpotDetails(offset: Int, count: Int): DataResult<SpotContents>
}
