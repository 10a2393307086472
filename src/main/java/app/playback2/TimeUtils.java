package app.playback2;

public abstract class TimeUtils {

    /**
     * Currently returns its input unchanged in every case.
     */
    public static final long normalizeTime(long value) {
        return keepIfSet(value);
    }

    // The unset marker and every other value are returned unchanged.
    private static final long keepIfSet(long value) {

        // This value is Long.MIN_VALUE + 1, used as the unset marker.
        if(value == -9223372036854775807L) {
            return -9223372036854775807L;
        }

        return value;
    }
}
