/*
 * Builds and holds the XMS providers, each created by a private factory method the first time it
 * is read, from the context and XmsInjectorConfig. The two availability flags are read from
 * configRepository, so reading either one creates StoreFeatures. Push configuration is served by
 * returning eventSink.
 */
package app.xms

import android.content.Context
import app.advertising.AdvertisingDataSource
import app.advertising.AdvertisingInfoProvider
import app.analytics.AdvertisingIdProvider
import app.analytics.AnalyticsDefaults
import app.analytics.AnalyticsHolder
import app.analytics.PushTokenProvider
import app.analytics.RemoteConfigProvider
import app.features.StoreFeatures
import app.service2.ApplicationSettings
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal open class XmsInjector(
    private val context: Context,
    private val xmsInjectorConfig: XmsInjectorConfig
) : ApplicationSettings.PushConfiguration {

    /** The push source the application settings hand out: the event sink. */
    override fun pushRegistry(): AdvertisingDataSource = eventSink

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(XmsInjector::class.java)
    }

    /**
     * Caches configRepository.isReplayEnabled on first read. Later changes to that value are not
     * seen.
     */
    private val gmsAvailable: Boolean by lazy { configRepository.isReplayEnabled }

    /**
     * Caches configRepository.isRestricted on first read, the same way as gmsAvailable.
     */
    val hmsAvailable: Boolean by lazy { configRepository.isRestricted }

    /**
     * Backed by a PushTokenProvider, which is the same instance that pushRegistry returns.
     */
    val eventSink: AdvertisingDataSource by lazy { createEventSink() }

    private val utilsProvider: AnalyticsHolder by lazy { createUtilsProvider() }

    private val deviceInfoProvider: AnalyticsDefaults by lazy { createDeviceInfoProvider() }

    val configRepository: StoreFeatures by lazy { createConfigRepository() }

    /**
     * Backed by an AdvertisingIdProvider built from the context.
     */
    val userCredentialsProvider: AdvertisingInfoProvider by lazy { createUserCredentialsProvider() }

    private val connectivityProvider: RemoteConfigProvider by lazy { createContextHelper() }

    private fun createConfigRepository(): StoreFeatures =
        StoreFeatures(context, xmsInjectorConfig)

    private fun createUserCredentialsProvider(): AdvertisingIdProvider =
        AdvertisingIdProvider(context)

    private fun createUtilsProvider(): AnalyticsHolder =
        AnalyticsHolder()

    private fun createDeviceInfoProvider(): AnalyticsDefaults =
        AnalyticsDefaults()

    private fun createEventSink(): PushTokenProvider =
        PushTokenProvider()

    private fun createContextHelper(): RemoteConfigProvider =
        RemoteConfigProvider(xmsInjectorConfig)

}
