/*
 * Interface the ad code reads for the ad configuration callback and the ad tag URL.
 */
package com.beltenia.rmcbfmplay.core.player.ads.exoima;

import app.report.callback.ReportCallback;

/**
 * Supplies the ad configuration and the ad tag URL used by the player's ads.
 */
public interface ExoImaProvider {
    ReportCallback getAdConfig();

    String getAdTagUrl();
}
