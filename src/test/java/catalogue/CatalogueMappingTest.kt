/*
 * Checks how the catalogue web-service models are converted into the app's structures, contents
 * and destinations. One test fetches real responses from the local backend through a Retrofit
 * ContentApi using Gson, and maps the menu structure and three spots. The other tests build models
 * by hand and call toContent and toAction directly. toAction takes an action model and a universe
 * string, and returns null when the kind is unknown or a required id or universe is missing.
 */
package catalogue

import api.content.ContentApi
import app.catalog.ContentType
import app.catalog.Destination
import app.catalog.Layout
import app.catalog.Universe
import com.dalrera.android.tv.gen8.ws.model.GaiaActionIdsWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaActionWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaContentWsModel
import com.dalrera.android.tv.gen8.ws.model.GaiaImageWsModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.LocalBackend
import tv.gen8.converters.toAction
import tv.gen8.converters.toContent
import tv.gen8.converters.toStructure

/** How the catalogue's web-service items become the app's contents, spots and destinations. */
class CatalogueMappingTest {

    private fun action(type: String, ids: GaiaActionIdsWsModel) = GaiaActionWsModel(type, ids)

    @Test
    fun servedMenuAndTilesMapToLayoutsAndDestinations() = runBlocking {
        // use closes the backend when the block ends, even if an assertion fails.
        LocalBackend().start().use { backend ->
            val api = Retrofit.Builder().baseUrl(backend.baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
                .create(ContentApi::class.java)
            // toStructure gets no universe; the home structure's spots must come out in the order
            // served, with these four layouts.
            val home = api.getMenuStructure("home", emptyMap()).body()!!.toStructure(null)!!
            assertEquals(listOf(Layout.POSTER, Layout.RAIL_16_9, Layout.RAIL_2_3, Layout.RAIL_THEMATIC), home.spots.map { it.layout })
            val themes = api.getSpotContent("spot-themes", "", emptyMap()).body()!!.items!!.map { it.toContent()!! }
            // The second theme tile opens its own tile and keeps its 2/3 image ratio.
            assertEquals(Destination.DisplayTile("tile-sport", "2/3"), themes[1].action)
            val channel = api.getSpotContent("spot-channels", "", emptyMap()).body()!!.items!!.single().toContent()!!
            assertEquals(Destination.DisplayStructure("chaine-rmc-decouverte"), channel.action)
            // The first item of the front spot opens its programme page in the aggregate universe,
            // and its context is replay.
            val programme = api.getSpotContent("spot-une", "", emptyMap()).body()!!.items!!.first().toContent()!!
            assertEquals(Destination.DisplayFip("doc-alaska", Universe.AGGREGATE), programme.action)
            assertEquals(ContentType.REPLAY, programme.context)
        }
    }

    @Test
    fun contentKeysAndInvalidItems() {
        // A tile with a null title, the provider universe, and one image that has no url.
        val tile = GaiaContentWsModel(id = "tile-1", title = null, universe = "PROVIDER",
            images = listOf(GaiaImageWsModel("a.png", "16/9"), GaiaImageWsModel(null, "2/3")),
            action = action("displayPlayer", GaiaActionIdsWsModel(contentId = "c-9", channelId = "ch-2")))
        val content = tile.toContent()!!
        // The content's id is the action's contentId, not the model's id "tile-1".
        assertEquals("c-9", content.id)
        // A null title becomes an empty string.
        assertEquals("", content.title)
        assertEquals("ch-2", content.channelId)
        // The image without a url is dropped, leaving one of the two.
        assertEquals(1, content.images.size)
        assertEquals(Destination.DisplayPlayer("c-9", Universe.PROVIDER), content.action)
        // An empty id gives no content at all.
        assertNull(GaiaContentWsModel(id = "").toContent())
    }

    @Test
    fun actionKindsAndTheirRequiredIds() {
        // displayBRContent with no ratio given defaults to 16/9.
        assertEquals(Destination.DisplayTile("t", "16/9"), toAction(action("displayBRContent", GaiaActionIdsWsModel(tileId = "t")), null))
        // isLeaf is compared case-sensitively: "true" gives a leaf category, while "TRUE" gives
        // the category with subcategories.
        assertEquals(Destination.DisplayLeafCategory("s", "c"),
            toAction(action("displayCategory", GaiaActionIdsWsModel(storeId = "s", categoryId = "c", isLeaf = "true")), null))
        assertEquals(Destination.DisplayCategoryWithSubCategories("s", "c"),
            toAction(action("displayCategory", GaiaActionIdsWsModel(storeId = "s", categoryId = "c", isLeaf = "TRUE")), null))
        // goToTvi with no option id opens the watchlist; with one, it becomes a meta option and
        // the channel id is ignored.
        assertEquals(Destination.DisplayWatchlist, toAction(action("goToTvi", GaiaActionIdsWsModel()), null))
        assertEquals(Destination.GotoTviMetaOption("o"), toAction(action("goToTvi", GaiaActionIdsWsModel(optionId = "o", channelId = "c")), null))
        assertEquals(Destination.DisplayFavorites, toAction(action("displayFavorites", GaiaActionIdsWsModel()), null))
        assertEquals(Destination.DisplaySpot("s"), toAction(action("displayContentList", GaiaActionIdsWsModel(spotId = "s")), null))
        // a programme page needs a universe; unknown kinds and missing ids give no destination
        assertNull(toAction(action("displayFip", GaiaActionIdsWsModel(contentId = "c")), null))
        // displayTrailer gives null even when a universe is passed.
        assertNull(toAction(action("displayTrailer", GaiaActionIdsWsModel(contentId = "c")), "aggregate"))
        assertNull(toAction(action("displayStore", GaiaActionIdsWsModel()), null))
    }
}
