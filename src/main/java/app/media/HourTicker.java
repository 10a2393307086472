/*
 * Returns the current hour as the count of whole hours since the Unix epoch, wrapped in an
 * HourStamp; the division drops the minutes.
 */
package app.media;

import logging.Logger2;
import logging.LoggerFactory;
import time.HourStamp;

// HourTicker
public final class HourTicker {
    private static final Logger2 log = LoggerFactory.getLogger(HourTicker.class);
    public static final HourTicker INSTANCE = new HourTicker();

    public final HourStamp currentHour() {
        return new HourStamp(System.currentTimeMillis() / 3600000);
    }

    private HourTicker() {
    }
}
