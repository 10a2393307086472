/*
 * Stand-in for the CDN the background sync reads (applications list, splash settings and pictures,
 * more-info settings), which can't be had here. Works on stubs/server/data/sync: the applications
 * list is kept per language in applications.json, splash pictures are the files of sync/splash
 * named "<orientation>_<image>", served only for the splash version that splash_settings.json holds.
 */
package stubs.server

import com.google.gson.JsonParser

fun syncRoutes(b: LocalBackend) {
    fun notFound() = LocalBackend.Response(404, "{}")

    b.route("GET", "/cdn/([\\w.]+)/applications/(\\w+)/list.json") { _, m ->
        val byLanguage = JsonParser.parseString(LocalBackend.data("sync/applications.json").readText()).asJsonObject
        val list = byLanguage.getAsJsonArray(m.groupValues[2]) ?: return@route notFound()
        LocalBackend.Response(200, list.toString())
    }

    b.route("GET", "/cdn/([\\w.]+)/splash/settings.json") { _, _ ->
        LocalBackend.Response(200, LocalBackend.data("sync/splash_settings.json").readText())
    }

    b.route("GET", "/cdn/([\\w.]+)/splash/(\\d+)/(\\w+)/(\\w+)/([\\w.]+)") { _, m ->
        val settings = JsonParser.parseString(LocalBackend.data("sync/splash_settings.json").readText()).asJsonObject
        val file = LocalBackend.data("sync/splash/" + m.groupValues[5])
        if (settings.get("splash_version").asInt != m.groupValues[2].toInt() || !file.isFile) return@route notFound()
        LocalBackend.Response(200, "", "image/png").apply { bytes = file.readBytes() }
    }

    b.route("GET", "/cdn/([\\w.]+)/more_info/settings.json") { _, _ ->
        LocalBackend.Response(200, LocalBackend.data("sync/more_info.json").readText())
    }
}
