/*
 * Stand-in for the catalogue backend (menus, spots, tiles, search, content details, stores, profile lists):
 * answers the content, store, search and profile endpoints from stubs/server/data/catalogue/catalogue.json.
 * Paging slices the lists by page (0-based) and size; search filters titles, descriptions and genres; favourites and
 * continue-watching lists are kept per profile (query "profileId", else "default") for the server's lifetime.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.Normalizer
import javax.imageio.ImageIO

/**
 * Loads the catalogue once, when the routes are registered, rewriting each "url" that starts with
 * "images/" to this server's base URL, and indexes every content and every episode by id in
 * allById. Spots, tiles, similar lists and favourites hold ids or whole objects: items() turns ids
 * into objects from that index and silently drops ids it cannot find, and page() then slices the
 * result, so page=1 with size=10 returns items 10 to 19. Each profile's favourites and
 * continue-watching entries are seeded from the catalogue's profiles section on first use, and are
 * read and changed only under a lock on profiles.
 */
fun catalogueRoutes(b: LocalBackend) {
    // Picture addresses are served whole, on this server.
    val data = JsonParser.parseString(LocalBackend.data("catalogue/catalogue.json").readText()
        .replace(Regex("\"url\":\\s*\"images/"), "\"url\": \"${b.baseUrl}images/")).asJsonObject
    val contents = data.getAsJsonObject("contents")
    val episodes = data.getAsJsonObject("episodes")
    val allById = HashMap<String, JsonObject>().apply {
        contents.entrySet().forEach { put(it.key, it.value.asJsonObject) }
        episodes.entrySet().forEach { e -> e.value.asJsonArray.forEach { put(it.asJsonObject["id"].asString, it.asJsonObject) } }
    }
    val profiles = HashMap<String, Pair<MutableList<String>, MutableList<JsonObject>>>()
    fun profileOf(id: String) = synchronized(profiles) {
        profiles.getOrPut(id) {
            val seed = data.getAsJsonObject("profiles").getAsJsonObject(id)
            Pair(seed?.getAsJsonArray("favorites")?.map { it.asString }?.toMutableList() ?: mutableListOf(),
                seed?.getAsJsonArray("continueWatching")?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf())
        }
    }
    fun profile(req: LocalBackend.Request) = profileOf(req.query["profileId"] ?: "default")
    fun ok(e: JsonElement) = LocalBackend.Response(200, e.toString())
    fun notFound() = LocalBackend.Response(404, """{"internalCode":"NOT_FOUND","userMessage":"Contenu introuvable"}""")
    fun items(list: JsonArray?) = JsonArray().apply {
        list?.forEach { if (it.isJsonPrimitive) allById[it.asString]?.let(::add) else add(it) }
    }
    fun page(all: JsonArray, req: LocalBackend.Request): JsonArray {
        val p = req.query["page"]?.toIntOrNull() ?: 0
        val size = req.query["size"]?.toIntOrNull() ?: all.size()
        return JsonArray().apply { all.drop(p * size).take(size).forEach(::add) }
    }
    fun spot(id: String, title: String?, list: JsonArray) = JsonObject().apply {
        addProperty("id", id); title?.let { addProperty("title", it) }; add("items", list)
    }
    fun fold(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()

    // A picture is a plain placeholder made on request: one solid colour per content (the name before "_"), in
    // the picture's shape (16_9, 2_3, else square), whatever size suffix the app adds.
    b.route("GET", "/images/([\\w-]+?)(?:_(\\d+)_(\\d+))?\\.png\\w*") { _, m ->
        val (w, h) = (m.groupValues[2].toIntOrNull() ?: 1) * 4 to (m.groupValues[3].toIntOrNull() ?: 1) * 4
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color.getHSBColor((m.groupValues[1].hashCode() and 0xff) / 255f, 0.5f, 0.7f); fillRect(0, 0, w, h) }
        LocalBackend.Response(200, "", "image/png").apply { bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray() }
    }
    b.route("GET", "/api/mobile/v2/menu/([^/]+)/structure") { _, m ->
        data.getAsJsonObject("menus")[m.groupValues[1]]?.let(::ok) ?: notFound()
    }
    // Structures may be kept five minutes, as the Cache-Control header says.
    b.route("GET", "/api/([^/]+)/mobile/([^/]+)/([^/]+)/structure") { _, m ->
        data.getAsJsonObject("menus")[m.groupValues[3]]?.let { LocalBackend.Response(200, it.toString(), headers = mapOf("Cache-Control" to "max-age=300")) } ?: notFound()
    }
    // A spot's title and layout, as the menus that show it give them.
    val spotInfo = HashMap<String, JsonObject>().apply {
        data.getAsJsonObject("menus").entrySet().forEach { menu ->
            menu.value.asJsonObject.getAsJsonArray("spots")?.forEach { put(it.asJsonObject["id"].asString, it.asJsonObject) }
        }
    }
    b.route("GET", "/api/mobile/v3/spot/([^/]+)/content") { _, m ->
        val id = m.groupValues[1]
        data.getAsJsonObject("spots")[id]?.let { ok(spot(id, spotInfo[id]?.get("title")?.asString, items(it.asJsonArray))) } ?: notFound()
    }
    b.route("GET", "/api/mobile/v3/spot/([^/]+)/more") { req, m ->
        val id = m.groupValues[1]
        data.getAsJsonObject("spots")[id]?.let {
            ok(spot(id, spotInfo[id]?.get("title")?.asString, page(items(it.asJsonArray), req)).apply { spotInfo[id]?.get("layout")?.let { l -> add("layout", l) } })
        } ?: notFound()
    }
    // A tile's title, as the card that opens it gives it.
    val tileTitles = data.getAsJsonObject("spots").entrySet().flatMap { items(it.value.asJsonArray) }.map { it.asJsonObject }
        .mapNotNull { c -> c["action"]?.asJsonObject?.getAsJsonObject("actionIds")?.get("tileId")?.asString?.let { it to c["title"].asString } }.toMap()
    b.route("GET", "/api/mobile/v3/tile/([^/]+)/content") { req, m ->
        val id = m.groupValues[1]
        data.getAsJsonObject("tiles")[id]?.let { ok(spot(id, tileTitles[id], page(items(it.asJsonArray), req))) } ?: notFound()
    }
    b.route("GET", "/api/mobile/v3/spot/favorites") { req, _ ->
        val ids = synchronized(profiles) { profile(req).first.toList() }
        ok(spot("favorites", "Mes favoris", page(items(JsonArray().apply { ids.forEach(::add) }), req)))
    }
    b.route("GET", "/api/mobile/v3/spot/continue-watching") { req, _ ->
        val list = synchronized(profiles) { profile(req).second.toList() }
        // A content's offset and duration are in seconds (as its own duration), the profile's entries in milliseconds.
        val withOffsets = JsonArray().apply {
            list.forEach { cw -> allById[cw["id"].asString]?.deepCopy()?.let { it.addProperty("watchingOffset", cw["watchingOffset"].asLong / 1000); it.addProperty("duration", cw["duration"].asLong / 1000); add(it) } }
        }
        ok(spot("continue-watching", "Reprendre", page(withOffsets, req)))
    }
    b.route("GET", "/api/mobile/v2/spot/all-audiences") { req, _ ->
        ok(spot("all-audiences", "Tous publics", page(items(data.getAsJsonArray("allAudiences")), req)))
    }
    b.route("GET", "/api/mobile/v3/search/text/(.+)") { req, m ->
        val text = fold(m.groupValues[1]).trim()
        val found = JsonArray().apply {
            if (text.isNotEmpty()) contents.entrySet().map { it.value.asJsonObject }.filter { c ->
                (listOf("title", "shortDescription").mapNotNull { c[it]?.asString } + c.getAsJsonArray("genres").map { it.asString })
                    .any { fold(it).contains(text) }
            }.forEach(::add)
        }
        ok(JsonObject().apply {
            addProperty("page", req.query["page"]?.toIntOrNull() ?: 0)
            addProperty("size", req.query["size"]?.toIntOrNull() ?: found.size())
            addProperty("count", found.size()); add("content", page(found, req))
        })
    }
    b.route("GET", "/api/mobile/v2/content/([^/]+)/detail") { _, m ->
        val c = allById[m.groupValues[1]] ?: return@route notFound()
        val d = c.deepCopy().apply { remove("action"); add("description", c["longDescription"]) }
        episodes[c["id"].asString]?.asJsonArray?.let { eps ->
            d.add("seasons", JsonArray().apply {
                eps.map { it.asJsonObject }.distinctBy { it["seasonId"].asString }.forEach { e ->
                    add(JsonObject().apply {
                        add("id", e["seasonId"]); add("title", e["seasonTitle"]); add("sequence", e["seasonNumber"])
                    })
                }
            })
        }
        ok(JsonParser.parseString(d.toString().replace("{backend}", b.baseUrl)))
    }
    b.route("GET", "/api/mobile/v2/content/([^/]+)/episodes") { req, m ->
        // The episodes of a series, or of one of its seasons.
        val eps = episodes[m.groupValues[1]]?.asJsonArray ?: JsonArray().apply {
            episodes.entrySet().flatMap { it.value.asJsonArray }.filter { it.asJsonObject["seasonId"]?.asString == m.groupValues[1] }.forEach(::add)
        }
        val sorted = eps.map { it.asJsonObject }.sortedWith(compareBy({ it["seasonNumber"].asInt }, { it["episodeNumber"].asInt }))
            .let { if (req.query["sorting"].equals("desc", true)) it.reversed() else it }
        val all = JsonArray().apply { sorted.forEach(::add) }
        ok(JsonObject().apply {
            addProperty("page", req.query["page"]?.toIntOrNull() ?: 0); addProperty("size", req.query["size"]?.toIntOrNull() ?: all.size())
            addProperty("count", all.size()); add("content", page(all, req))
        })
    }
    b.route("GET", "/api/mobile/v2/content/([^/]+)/similar") { _, m ->
        ok(items(data.getAsJsonObject("similar")[m.groupValues[1]]?.asJsonArray))
    }
    b.route("GET", "/api/mobile/v2/stores/(replay|svod|svod/adult|vod|vod/adult)") { _, m ->
        ok(data.getAsJsonObject("stores")[m.groupValues[1]])
    }
    b.route("GET", "/api/mobile/v2/profiles/([^/]+)/favoriteIds") { _, m ->
        val ids = synchronized(profiles) { profileOf(m.groupValues[1]).first.toList() }
        ok(JsonArray().apply {
            // an aggregate content is a favourite by its plurimedia id, the one its PUT names
            ids.forEach { id -> add(JsonObject().apply {
                addProperty("productId", id); add("universe", allById[id]?.get("universe"))
                if (allById[id]?.get("universe")?.asString == "aggregate") addProperty("plurimediaId", id)
            }) }
        })
    }
    b.route("GET", "/api/mobile/v3/profiles/([^/]+)/continue-watching") { _, m ->
        val list = synchronized(profiles) { profileOf(m.groupValues[1]).second.toList() }
        ok(JsonArray().apply { list.forEach(::add) })
    }
    b.route("PUT", "/api/mobile/v1/profiles/([^/]+)/favorites/([^/]+)") { _, m ->
        if (allById[m.groupValues[2]] == null) return@route notFound()
        synchronized(profiles) {
            val favs = profileOf(m.groupValues[1]).first
            if (m.groupValues[2] !in favs) favs.add(0, m.groupValues[2])
        }
        LocalBackend.Response(200, "")
    }
    b.route("DELETE", "/api/mobile/v1/profiles/([^/]+)/favorites/([^/]+)") { _, m ->
        synchronized(profiles) {
            profileOf(m.groupValues[1]).first.remove(m.groupValues[2])
        }
        LocalBackend.Response(200, "")
    }
    b.route("DELETE", "/api/mobile/v1/profiles/([^/]+)/favorites") { req, m ->
        val ids = JsonParser.parseString(req.body).asJsonObject.getAsJsonArray("favoriteIds").map { it.asJsonObject["productId"].asString }
        synchronized(profiles) {
            profileOf(m.groupValues[1]).first.removeAll(ids)
        }
        LocalBackend.Response(200, "")
    }
    b.route("DELETE", "/api/mobile/v2/profiles/([^/]+)/continue-watching") { req, m ->
        val ids = JsonParser.parseString(req.body).asJsonArray.map { it.asString }
        synchronized(profiles) {
            profileOf(m.groupValues[1]).second.removeAll { it["id"].asString in ids }
        }
        LocalBackend.Response(200, "")
    }
}
