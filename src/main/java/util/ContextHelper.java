/*
 * Lazily created singleton that reports screen size, density and a platform name from the
 * application's display metrics.
 */
package util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Screen facts of the device the audience measurement reports. */
public class ContextHelper {

    private static ContextHelper instance;
    private final Context context;

    private ContextHelper(Context context) {
        // Keeping the application context stops the static instance from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ContextHelper getInstance(Context context) {
        // Only the first caller's context is used, and later arguments are ignored.
        if (instance == null) instance = new ContextHelper(context);
        return instance;
    }

    /**
     * The metrics are read on each call, so the size follows the current configuration.
     */
    public Point getScreenSize() {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new Point(m.widthPixels, m.heightPixels);
    }

    public float getDisplayDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public String getPlatform() {
        return "Android";
    }
}
