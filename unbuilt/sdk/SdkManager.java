package sdk;

import android.content.Context;

public abstract class SdkManager {
    /**
     * Created when the class loads and shared by every static method.
     */
    private static SdkCore instance = new SdkCore();

    /**
     * Initialize the SDK.
     *
     * @param appContext context whose application context is used
     */
    public static void init(Context appContext) {
        // Only the application context reaches the core, and a null appContext throws here.
        instance.init(appContext.getApplicationContext());
    }

    /**
     * Get current SDK version Name
     * @return SDK Version.
     */
    public static String getVersion() {
        return instance.getVersion();
    }

    /**
     * Check if the SDK has been initialized
     *
     * @return true if the SDK has been initiated, false otherwise.
     */
    public static boolean isInitialized() {
        return instance.isInitialized();
    }

    /**
     * Shutdown the SDK
     */
    public static void shutdown() {
        instance.shutdown();
    }
}
