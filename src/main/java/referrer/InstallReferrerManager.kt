package referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CompletableDeferred
import org.slf4j.LoggerFactory

/**
 * Reads once, from the store's install referrer service, the referrer the app was installed from;
 * repository().getReferrer() waits for that answer, null when the service gives none.
 */
class InstallReferrerManager private constructor(context: Context, val callback: ReferrerCallback?) {

    private val repository = Repository()

    init {
        val client = InstallReferrerClient.newBuilder(context).build()
        try {
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    val referrer = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        runCatching { client.installReferrer.installReferrer }.getOrNull()
                    } else null
                    repository.answer.complete(referrer)
                    runCatching { client.endConnection() }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    repository.answer.complete(null)
                }
            })
        } catch (e: RuntimeException) {
            LOG.warn("install referrer service unavailable", e)
            repository.answer.complete(null)
        }
    }

    fun repository(): Repository = repository

    class Repository {
        internal val answer = CompletableDeferred<String?>()

        suspend fun getReferrer(): String? = answer.await()
    }

    class Builder {
        private var context: Context? = null
        private var callback: ReferrerCallback? = null

        fun context(context: Context) = apply { this.context = context.applicationContext ?: context }

        fun callback(callback: ReferrerCallback) = apply { this.callback = callback }

        fun init() {
            instance = InstallReferrerManager(checkNotNull(context) { "context is required" }, callback)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(InstallReferrerManager::class.java)

        @Volatile
        private var instance: InstallReferrerManager? = null

        @JvmStatic
        fun builder() = Builder()

        @JvmStatic
        fun getInstance(): InstallReferrerManager = checkNotNull(instance) { "InstallReferrerManager.builder().init() was not called" }
    }
}
