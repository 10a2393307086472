/*
 * Pairs a timestamp parsed from a server date string with the device clock read at the same
 * moment. An unparsable date makes the two values equal.
 */
package com.dalrera.android.services.core.internal.data;

import logging.Logger2;
import logging.LoggerFactory;

import app.strings.DateUtil;

public class ServerResponse {
    private static final Logger2 LOGGER = LoggerFactory.getLogger(ServerResponse.class);

    public long serverTimestamp = 0L;
    public long deviceTimestamp = 0L;

    public ServerResponse() {}

    public ServerResponse(String serverTimestamp) {
        // The device time is read first so that the fallback below reuses the same instant.
        deviceTimestamp = System.currentTimeMillis();
        this.serverTimestamp = DateUtil.parseCompactUtc(serverTimestamp);
        // DateUtil.parseCompactUtc returning 0 is taken as a failed parse.
        if (this.serverTimestamp == 0) {
            // unparsable server date: fall back to the device time
            this.serverTimestamp = deviceTimestamp;
        }
    }

    @Override
    public String toString() {
        return "";
    }
}
