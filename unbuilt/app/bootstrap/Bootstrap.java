package app.bootstrap;

import android.content.Context;

/**
 * The {@code Bootstrap} class is the entry point for SDK initialization and shutdown.
 *
 */
public abstract class Bootstrap {

    /**
     * A single initializer is shared by every static call, so initialization state is
     * process-wide.
     */
    private static SdkInitializer initializer = new SdkInitializer();

    /**
     * Initializes the SDK. Once initialized {@link #isInitialized()} will always return true.
     *
     * @param context application context.
     */
    public static void initialize(Context context) {
        // The context is narrowed to the application context, so no Activity is held by SDK
        // components.
        initializer.initialize(context.getApplicationContext());

    }

    /**
     * Returns whether or not the SDK has been initialized.
     *
     * @return true if the SDK has been initialized; otherwise false.
     */
    public static boolean isInitialized() {
        return initializer.isInitialized();
    }

    /**
     * Shuts down the SDK components.
     */
    public static void shutdown() {
        initializer.shutdown();
    }

}
