/*
 * Supplies PlayerBase with its collaborators. Most factory methods return objects passed into the
 * constructor, while createSource and createTrackers build new ones depending on which optional
 * inputs are non-null and on the live flag. The mapper used by the analytics listener is created
 * once on first use and then shared.
 */
package app.playback3

import kafka.KafkaBrokerDataService
import app.config.PlayerConfig
import app.core.AppContainer
import app.media3.DrmConfig
import app.media3.MediaSourceConfig
import app.player2.PlaybackStatsListener
import app.playback.mapping.DefaultPlaybackItemMapper
import app.playback.mapping.PlaybackAnalyticsListener
import app.playback.mapping.PlaybackItemMapper
import app.playback2.PlayerBase
import app.playback2.PlayerBase.PlayerCallbacks
import app.playback2.PlayerBase.PlayerViewHolder
import app.report.callback.AnalyticsReporter
import evvolix.AdsLoader
import nielsen2.NielsenAudienceMediaTracker
import nielsen2.NielsenConfig
import services.core.setup.Analytics

internal class MediaPlayerConfig(private val exoMediaPlayerReporter: PlayerCallbacks,
                        private val mediaSourceFactoryCallback: MediaSourceConfig,
                        private val drmFactoryCallback: DrmConfig,
                        private val liveSessionController: PlayerViewHolder,
                        private val analyticsSource: KafkaBrokerDataService?,
                        private val runtimeConfig: PlayerConfig,
                        private val trackerFactory: AppContainer.AdsLoaderProvider?,
                        private val eventSource: NielsenConfig?,
                        private val live: Boolean = false) : PlayerBase() {
    /**
     * Built on first access only, so a config without analyticsSource never creates it, and every
     * later createTrackers call reuses the same instance.
     */
    private val sessionCache: PlaybackItemMapper by lazy { createSessionCache() }

    override fun createSource(): AdsLoader? {
        // A live config gets no ads loader even when trackerFactory is set. Otherwise a null
        // factory also yields null.
        if (live) return null
        return trackerFactory?.createAdsLoader()
    }

    override fun createAnalytics(): AnalyticsReporter {
        return Analytics.getInstance()
    }

    override fun createRenderer(): DrmConfig {
        return drmFactoryCallback
    }

    override fun createViewHolder(): PlayerViewHolder {
        return liveSessionController
    }

    override fun createLoadControl(): MediaSourceConfig {
        return mediaSourceFactoryCallback
    }

    /**
     * Returns a new list on each call. The order is analytics listener, audience tracker, then
     * stats listener, and each is added only when its condition holds. For example, live with both
     * sources non-null gives two entries and no stats listener, while non-live with both sources
     * null gives one.
     */
    override fun createTrackers(): List<Any> {
        val trackers = ArrayList<Any>()
        if (analyticsSource != null) {
            trackers.add(PlaybackAnalyticsListener(sessionCache, analyticsSource))
        }
        if (eventSource != null) {
            trackers.add(NielsenAudienceMediaTracker(eventSource))
        }
        if (!live) {
            trackers.add(PlaybackStatsListener())
        }
        return trackers
    }

    override fun createErrorHandler(): PlayerCallbacks {
        return exoMediaPlayerReporter
    }

    override fun isLive(): Boolean {
        return runtimeConfig.isForceNonSecureCodec()
    }

    override fun isAudioOnly(): Boolean {
        return live
    }

    private fun createSessionCache(): PlaybackItemMapper {
        return DefaultPlaybackItemMapper()
    }
}
