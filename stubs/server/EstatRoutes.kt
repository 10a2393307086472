/*
 * Stand-in for the eStat audience measurement collector, which can't be had here: takes the
 * streaming hits (GET <serial>?params) the app's eStat SDK sends and answers 200 to a well-formed
 * one (serial, event type, play state), 400 otherwise.
 */
package stubs.server

fun estatRoutes(b: LocalBackend) {
    b.route("GET", "/estat/([\\w.-]+)") { req, _ ->
        val ok = req.query["cmsEV"] in setOf("state", "polling") && req.query["cmsPS"]?.toIntOrNull() != null
        // Hits are only checked here, never counted or kept, unlike the eStat collector, which
        // counts them.
        if (ok) LocalBackend.Response(200, "") else LocalBackend.Response(400, """{"error":"bad hit"}""")
    }
}
