/*
 * Turns playback progress into a quartile label computed from the ratio of current time to total
 * time, using either long or double inputs.
 */
package app.media;

import logging.Logger2;
import logging.LoggerFactory;

public abstract class KpiHelper {
    private static final Logger2 log = LoggerFactory.getLogger("KpiHelper");

    public static final String quartileLabel(long currentTime, long totalTime) {
        return quartileLabel(((double) currentTime), ((double) totalTime));
    }

    public static final String quartileLabel(double current, double total) {
        // For example, 30 of 120 is 25%, which gives floor(1) + 1 = 2. So exactly 25% already
        // counts as the 2nd quartile.
        double percentage = (current / total) * 100;
        int quartile = (int) (Math.floor(percentage / 25)) + 1;
        String quartileLabel = "unknown";

        // Checks run in order: a non-positive current time wins first, then anything above 98% is
        // "complete", so 100% never reaches a fifth quartile. A zero total with a positive current
        // time gives an infinite percentage, and therefore "complete".
        if (current <= 0) {
            quartileLabel = "0";
        } else if (percentage > 98) {
            quartileLabel = "complete";
        } else if (quartile == 1) {
            quartileLabel = "1st quartile";
        } else if (quartile == 2) {
            quartileLabel = "2nd quartile";
        } else if (quartile == 3) {
            quartileLabel = "3th quartile";
        } else if (quartile == 4) {
            quartileLabel = "4th quartile";
        }

        return quartileLabel;
    }
}
