/*
 * Starts the SDK's components once, using an application context, and on shutdown resets the
 * preconditions and shuts down the core component. A single flag makes any repeated initialize
 * call a no-op.
 */
package app.bootstrap;

import android.content.Context;

import core.AnalyticsInitializer;
import core.CoreInitializer;
import core.FeatureInitializer;
import core.NetworkInitializer;

import support.ImageSetup;
import support.LoggingSetup;
import support.Preconditions;
import support.StorageSetup;

class SdkInitializer {

    private boolean initialized;

    private void requireContext(Context context) {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }


    void initialize(Context context) {
        requireContext(context);
        if (!isInitialized()) {
            // The flag is set before the components start, so if one of them throws, the SDK still
            // counts as initialized and later calls will not retry.
            setInitialized(true);

            NetworkInitializer.instance().initialize(context);
            AnalyticsInitializer.instance().initialize(context);
            LoggingSetup.initialize(context);
            StorageSetup.initialize(context);
            ImageSetup.initialize(context);
            FeatureInitializer.instance().initialize(context);
            // Components start in this fixed order, with core last.
            CoreInitializer.instance().initialize(context);
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return initialized;
    }

    @SuppressWarnings("all")
    void shutdown() {
        Preconditions.reset();
        CoreInitializer.instance().shutdown();

    }
}
