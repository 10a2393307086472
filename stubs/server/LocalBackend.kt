/*
 * Stand-in for the app's remote backends, which can't be had here: one small HTTP server on loopback
 * (a free port) that the launcher and the tests start. Each area registers the endpoints its code calls
 * (see ROUTES) and does real work on the data files in stubs/server/data. Once started, the server's
 * address is published as the system property "backend.url", which the app's settings file points at.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class LocalBackend : AutoCloseable {

    class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String)

    class Response(val status: Int, val body: String, val contentType: String = "application/json", val headers: Map<String, String> = emptyMap()) {
        var bytes: ByteArray? = null
    }

    private class Route(val method: String, val path: Regex, val handler: (Request, MatchResult) -> Response)

    private val routes = mutableListOf<Route>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /** Every request received, "METHOD /path?query", for tests that check what the app sent (read while requests come in). */
    val received: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun route(method: String, path: String, handler: (Request, MatchResult) -> Response) {
        routes += Route(method, Regex(path), handler)
    }

    fun start(): LocalBackend {
        ROUTES.forEach { it(this) }
        server.createContext("/") { exchange -> serve(exchange) }
        server.start()
        System.setProperty("backend.url", baseUrl)
        return this
    }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val request = Request(exchange.requestMethod, uri.path, query,
            exchange.requestHeaders.mapValues { it.value.firstOrNull().orEmpty() },
            exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        synchronized(received) { received += "${request.method} ${uri.path}" + (uri.rawQuery?.let { "?$it" } ?: "") }
        val response = try {
            routes.firstNotNullOfOrNull { r ->
                if (r.method != request.method) null else r.path.matchEntire(request.path)?.let { r.handler(request, it) }
            } ?: Response(404, """{"error":"not found"}""")
        } catch (e: Exception) {
            Response(500, """{"error":"${e.message}"}""")
        }
        val bytes = response.bytes ?: response.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", response.contentType)
        response.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() {
        server.stop(0)
    }

    companion object {
        /** The areas' endpoint sets; each area adds its own function here. */
        val ROUTES: List<(LocalBackend) -> Unit> = listOf(
            ::settingsRoutes,
            ::adsRoutes,
            ::playbackRoutes,
            ::catalogueRoutes,
            ::liveRoutes,
            ::accountRoutes,
            ::alertsRoutes,
            ::syncRoutes,
            ::estatRoutes,
            ::profileRoutes,
            ::pianoRoutes,
        )

        /** A data file shipped in stubs/server/data. */
        fun data(name: String): File = File(System.getProperty("user.dir"), "stubs/server/data/$name")
    }
}
