/*
 * Tracks whether the SDK is started. init checks the context, then passes it to a fixed sequence
 * of component calls only while the flag is false. shutdown makes two teardown calls and then
 * clears the flag.
 */
package sdk;

import android.content.Context;

import ro.f_2;
import ro.h_2;

import uo.c_2;
import uo.e_2;
import uo.g_2;

public class SdkCore {

    private boolean initialized;

    private void checkContext(Context ctx) {
        g_2.i(ctx, "Application Context cannot be null");
    }

    void init(Context ctx) {
        checkContext(ctx);

        // The flag is set before the component calls, so a repeated or overlapping init returns
        // without running them again.
        if (!isInitialized()) {
            setInitialized(true);
            h_2.e().f(ctx);
            ro.b_2.k().c(ctx);
            uo.a_2.b(ctx);
            c_2.q(ctx);
            e_2.c(ctx);
            f_2.b().c(ctx);
            ro.a_2.b().e(ctx);
        }
    }

    String getVersion() {
        return "1.4.7-freewheeltv";
    }

    boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    void shutdown() {
        g_2.a();
        ro.a_2.b().f();
        // Cleared after the teardown calls, so a later init runs the whole component sequence
        // again.
        setInitialized(false);
    }
}
