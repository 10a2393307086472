/*
 * Stand-in for the CDN files of the audience and ad ids (eStat ids, FreeWheel site section and
 * video asset ids), which can't be had here: serves stubs/server/data/ads/<name>.json for any
 * package and configuration version.
 */
package stubs.server

fun adsRoutes(b: LocalBackend) {
    b.route("GET", "/cdn/([\\w.]+)/conf/([\\w.-]+)/(estat_ids|freewheel_ids)\\.json") { _, m ->
        val file = LocalBackend.data("ads/" + m.groupValues[3] + ".json")
        if (!file.isFile) LocalBackend.Response(404, "{}") else LocalBackend.Response(200, file.readText())
    }
}
