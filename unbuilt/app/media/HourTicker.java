package app.media;

import logging.AppLogger;
import logging.AppLoggers;
import time.HourStamp;

// HourTicker
public final class HourTicker {
    private static final AppLogger log = AppLoggers.forClass(HourTicker.class);
    public static final HourTicker INSTANCE = new HourTicker();

    public final HourStamp currentHour() {
        // Whole hours since the epoch, truncated, so every instant within one UTC hour maps to the
        // same value.
        return new HourStamp(System.currentTimeMillis() / 3600000);
    }

    private HourTicker() {
    }
}
