package app.playback2;

import androidx.media3.common.C;

public abstract class TimeUtils {

    /**
     * Currently returns its input unchanged in every case.
     */
    public static final long normalizeTime(long value) {
        return keepIfSet(value);
    }

    // The unset marker and every other value are returned unchanged.
    private static final long keepIfSet(long value) {

        if(value == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }

        return value;
    }
}
