/*
 * Implements SourceSelector by asking each configuration class for its getDefault().
 */
package app.player.source

import android.content.Context
import app.player.config.AdaptiveConfiguration
import app.player.config.AntiFastForwardConfiguration
import app.player.config.LoadControlConfiguration
import app.player.config.SourceSelector
import app.report.callback.AnalyticsReporter
import app.report.callback.ReportCallback
import player.media.MediaStream

/** The settings the player uses when its host supplies none: the default configuration of each kind for every stream. */
class DefaultSourceSelector(
    private val context: Context,
    private val analytics: AnalyticsReporter,
    private val reportCallback: ReportCallback?
) : SourceSelector {
    /**
     * mediaStream is not consulted, so hosts that need per-stream settings must supply their own
     * selector.
     */
    override fun getAdaptiveConfiguration(mediaStream: MediaStream): AdaptiveConfiguration = AdaptiveConfiguration.getDefault()

    override fun getLoadControlConfiguration(mediaStream: MediaStream): LoadControlConfiguration = LoadControlConfiguration.getDefault()

    override fun getAntiFastForwardConfiguration(): AntiFastForwardConfiguration = AntiFastForwardConfiguration.getDefault()
}
