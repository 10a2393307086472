package logging;

/**
 *
 * Filter predicate deciding which levels get logged
 *
 */
public interface LogFilter {
    /**
     * Return true to let messages of this level reach the Android log.
     */
    public boolean isLoggable(Logger2.Level level);
}
