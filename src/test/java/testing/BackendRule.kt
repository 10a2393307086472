/*
 * Gives each rule scope its own LocalBackend: before starts one and after closes it. baseUrl and
 * received read through to that server, so reading either before the first before call throws.
 */
package testing

import org.junit.rules.ExternalResource
import stubs.server.LocalBackend

/**
 * The local backend, started before each test and closed after it (`@get:Rule val backend = BackendRule()`), or once
 * for the class (`@ClassRule @JvmField val backend = BackendRule()` in the companion).
 */
class BackendRule : ExternalResource() {
    lateinit var server: LocalBackend
        private set
    val baseUrl get() = server.baseUrl
    val received get() = server.received

    override fun before() {
        server = LocalBackend().start()
    }

    override fun after() = server.close()
}
