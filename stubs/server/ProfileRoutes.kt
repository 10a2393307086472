/*
 * Stand-in for the profiles service of the catalogue backend: the profiles of the signed-in account (by its CAS
 * token) from stubs/server/data/profile/profiles.json; an account the file doesn't list has one profile, named after
 * its login. The lists of each profile (favourites, continue watching) are served by CatalogueRoutes.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.WeakHashMap

/** CAS token -> login of each server (filled by the CAS sign-in of AccountRoutes), for the routes that take the token. */
internal val casTokens = WeakHashMap<LocalBackend, MutableMap<String, String>>()

internal fun casTokensOf(b: LocalBackend) = synchronized(casTokens) { casTokens.getOrPut(b) { mutableMapOf() } }

fun profileRoutes(b: LocalBackend) {
    val profiles = JsonParser.parseString(LocalBackend.data("profile/profiles.json").readText()).asJsonObject
    val tokens = casTokensOf(b)

    b.route("GET", "/api/mobile/v2/profiles") { req, _ ->
        val login = synchronized(tokens) { req.query["token"]?.let { tokens[it] } }
            ?: return@route LocalBackend.Response(401, """{"internalCode":"INVALID_TOKEN","userMessage":"Session expirée"}""")
        val list = profiles.getAsJsonArray(login.lowercase()) ?: JsonArray().apply {
            add(JsonObject().apply { addProperty("id", "P-$login"); addProperty("name", login.substringBefore("@")); addProperty("adult", true) })
        }
        LocalBackend.Response(200, list.toString())
    }
}
