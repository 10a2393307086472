/*
 * Reports whether the device is online by trying a DNS lookup of a fixed host name; isOnline is
 * the only public entry point and blocks its caller while the lookup runs.
 */
package app.playback

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

object ConnectivityChecker {
    private val LOG = org.slf4j.LoggerFactory.getLogger(ConnectivityChecker::class.java)

    private fun resolveHost(host: String): InetAddress? {
        // The lookup runs on Dispatchers.IO while runBlocking waits; past 1000 ms, withTimeout
        // throws a cancellation exception that leaves this method and is caught in canResolveHost.
        return runBlocking {
            withTimeout(1000) {
                CoroutineScope(Dispatchers.IO).async {
                    return@async try {
                        InetAddress.getByName(host)
                    } catch (ex: UnknownHostException) {
                        null
                    } catch (ex: InterruptedException) {
                        null
                    } catch (ex: ExecutionException) {
                        null
                    } catch (ex: TimeoutException) {
                        null
                    }
                }.await()
            }
        }
    }

    private fun canResolveHost() : Boolean {
        return try {
            resolveHost("google.com")?.takeIf { !it.equals("") } != null
        } catch (e: Exception) {
            // Any exception, including that timeout, reports offline.
            false
        }
    }

    fun isOnline() : Boolean {
        return canResolveHost()
    }
}
