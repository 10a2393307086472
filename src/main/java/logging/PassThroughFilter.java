/*
 * Shared filter that accepts every log level, created lazily by the package-private getInstance.
 */
package logging;

public class PassThroughFilter implements LogFilter {

    private PassThroughFilter() {
    }

    static synchronized PassThroughFilter getInstance() {
        if (filter == null) {
            filter = new PassThroughFilter();
        }

        return filter;
    }

    @Override
    public boolean isLoggable(Logger2.Level level) {
        return true;
    }

    private static PassThroughFilter filter;
}
