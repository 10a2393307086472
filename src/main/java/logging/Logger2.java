/*
 * Process-wide logger that writes to the Android log under one tag taken from the app config.
 * Debug messages are written only when debug is enabled; other levels go through the filter, which
 * for the default instance accepts everything.
 */
package logging;

import android.util.Log;

import config.AppConfig;

public class Logger2 {

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    protected Logger2(String tag, LogFilter filter, boolean debugEnabled) {
        this.tag = tag;
        this.filter = filter;
        this.debugEnabled = debugEnabled;
    }

    /**
     * Created lazily once; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized Logger2 getInstance() {
        if (log == null) {
            log = new Logger2(AppConfig.instance().getTag(), PassThroughFilter.getInstance(), AppConfig.instance().isDebugEnabled());
        }

        return log;
    }

    private void log(String msg, Level level) {
        // With debug disabled, a DEBUG message reaches the filter branch, but the switch has no
        // DEBUG case, so the message is dropped.
        if (level == Level.DEBUG && debugEnabled) {
            Log.d(tag, msg);

        } else if (filter.isLoggable(level)) {
            switch (level) {
                case INFO:
                    Log.i(tag, msg);
                    break;
                case WARNING:
                    Log.w(tag, msg);
                    break;
                case ERROR:
                    Log.e(tag, msg);
                    break;
            }
        }
    }

    /**
     * The tag argument only becomes a bracketed prefix in the message; output still uses the
     * logger's own tag.
     */
    public void debug(String tag, String msg) {
        log("[" + tag + "] " + msg, Level.DEBUG);
    }

    public void error(String msg) {
        log(msg, Level.ERROR);
    }

    public void info(String msg) {
        log(msg, Level.INFO);
    }

    public void warning(String msg) {
        log(msg, Level.WARNING);
    }

    private String tag;
    private boolean debugEnabled;
    private LogFilter filter;
    private static Logger2 log;

}
