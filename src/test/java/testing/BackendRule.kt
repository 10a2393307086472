package testing

import org.junit.rules.ExternalResource
import stubs.server.LocalBackend

/**
 * The local backend, started before each test and closed after it (`@get:Rule val backend = BackendRule()`), or once
 * for the class (`@ClassRule @JvmField val backend = BackendRule()` in the companion).
 */
class BackendRule : ExternalResource() {
    private lateinit var server: LocalBackend
    val baseUrl get() = server.baseUrl
    val received get() = server.received

    override fun before() {
        server = LocalBackend().start()
    }

    override fun after() = server.close()
}
