package catalogue

import app.remote.api.ProfileApi
import app.store.StoreApi
import com.dalrera.android.tv.gen8.ws.content.model.DeleteFavoriteIdWsModel
import com.dalrera.android.tv.gen8.ws.content.model.DeleteFavoriteIdsRequestWsModel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import search.api.SearchApi
import stubs.server.LocalBackend
import app.remote.api.ContentApi as DetailApi
import api.content.ContentApi as AnimationApi

/** The catalogue's web-service interfaces against the local backend: paging, search states, profile lists. */
class CatalogueWebServicesTest {

    companion object {
        private lateinit var backend: LocalBackend
        private lateinit var retrofit: Retrofit
        private val common = mapOf("app" to "rmcbfmplay", "device" to "mobile")

        @BeforeClass @JvmStatic
        fun start() {
            backend = LocalBackend().start()
            retrofit = Retrofit.Builder().baseUrl(System.getProperty("backend.url"))
                .addConverterFactory(GsonConverterFactory.create()).build()
        }

        @AfterClass @JvmStatic
        fun stop() = backend.close()
    }

    @Test
    fun homeMenuSpotsAndMorePages() = runBlocking {
        val api = retrofit.create(AnimationApi::class.java)
        val home = api.getMenuStructure("home", common).body()!!
        assertEquals("poster", home.spots!!.first().layout)
        val docs = home.spots!!.first { it.more != null }
        assertEquals(4, api.getSpotContent("spot-une", "", common).body()!!.items!!.size)
        val pages = (0..2).map { api.getMoreSpotContents(docs.id!!, it, 5, common).body()!!.items!!.size }
        assertEquals(listOf(5, 5, 1), pages)
        assertEquals(404, api.getMenuStructure("nothing", common).code())
    }

    @Test
    fun thematicTileOpensAPagedGrid() = runBlocking {
        val api = retrofit.create(AnimationApi::class.java)
        val tile = api.getMenuStructure("explorer", common).body()!!.spots!!.first()
        val theme = api.getSpotContent(tile.id!!, "", common).body()!!.items!!.first()
        assertEquals("displayBRContent", theme.action!!.actionType)
        val grid = api.getTileContent(theme.action!!.actionIds!!.tileId!!, 1, 10, common).body()!!
        assertEquals(listOf("doc-serie-5"), grid.items!!.map { it.id })
    }

    @Test
    fun searchPagesMatchesAndTellsNoResult() = runBlocking {
        val api = retrofit.create(SearchApi::class.java)
        val first = api.searchText("documentaire", 0, 4, common).body()!!
        assertTrue(first.count > 4)
        assertEquals(4, first.content.size)
        val last = api.searchText("documentaire", first.count / 4, 4, common).body()!!
        assertEquals(first.count % 4, last.content.size)
        // accents and case do not matter; an unknown word gives an empty page and a zero count
        assertEquals(listOf("Volcans en éruption"), api.searchText("VOLCANS", 0, 20, common).body()!!.content.map { it.title })
        val none = api.searchText("xylophone", 0, 20, common).body()!!
        assertEquals(0, none.count)
        assertTrue(none.content.isEmpty())
    }

    @Test
    fun programmePageDetailEpisodesAndSimilar() = runBlocking {
        val api = retrofit.create(DetailApi::class.java)
        val detail = api.getContentDetail("doc-alaska", "aggregate", true, common).body()!!
        assertEquals(listOf("Saison 1", "Saison 2"), detail.seasons!!.map { it.title })
        val episodes = api.getEpisodes("doc-alaska", 0, 3, "desc", "episodeNumber", common).body()!!
        assertEquals(4, episodes.count)
        assertEquals("doc-alaska-s2e2", episodes.content.first().id)
        assertEquals(3, api.getSimilarContent("doc-alaska", emptyMap(), common).body()!!.size)
    }

    @Test
    fun favouritesOnAndOffArePerProfile() = runBlocking {
        val profiles = retrofit.create(ProfileApi::class.java)
        val content = retrofit.create(AnimationApi::class.java)
        profiles.addFavorite("p2", "doc-volcans", "aggregate", common)
        profiles.addFavorite("p2", "doc-requins", "aggregate", common)
        assertEquals(listOf("doc-requins", "doc-volcans"), profiles.getFavoriteIds("p2", common).body()!!.map { it.productId })
        profiles.removeFavorite("p2", "doc-requins", "aggregate", common)
        assertEquals(listOf("doc-volcans"), content.getFavorites(0, 10, common + ("profileId" to "p2")).body()!!.items!!.map { it.id })
        profiles.removeFavorites("p2", DeleteFavoriteIdsRequestWsModel(listOf(DeleteFavoriteIdWsModel("doc-volcans", "aggregate"))), common)
        assertTrue(profiles.getFavoriteIds("p2", common).body()!!.isEmpty())
        // the seeded profile keeps its own list
        assertEquals(2, profiles.getFavoriteIds("default", common).body()!!.size)
    }

    @Test
    fun continueWatchingRemovesSelectedItems() = runBlocking {
        val profiles = retrofit.create(ProfileApi::class.java)
        val content = retrofit.create(AnimationApi::class.java)
        val before = content.getContinueWatching(0, 10, common + ("profileId" to "default")).body()!!.items!!
        assertEquals(listOf(1_200_000L, 600_000L), before.map { it.watchingOffset })
        profiles.removeContinueWatching("default", listOf("doc-bateaux"), common)
        assertEquals(listOf("doc-alaska-s1e2"), profiles.getContinueWatching("default", common).body()!!.map { it.id })
        assertEquals(1, retrofit.create(StoreApi::class.java).fetchReplayStores(common).body()!!.size)
    }
}
