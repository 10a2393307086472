/*
 * Callbacks for opening details or a player from a Bundle and for dismissing, with static helpers
 * that fill in a default for the boolean flag. Each helper rejects a non-null marker, applies the
 * mask and then forwards the call to the given listener.
 */
package listener;

import android.os.Bundle;

public interface FipListener {

    void openFipDetails(Bundle bundle, boolean isSiteSectionItem);

    void openFipPlayer(Bundle bundle, boolean isSiteSectionItem);

    void dismiss();

    /** Default-argument helpers: bit 2 of the mask resets the flag to false. */
    abstract class FipDefaults {

        public static void openFipDetails(FipListener listener, Bundle bundle, boolean isSiteSectionItem, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFipDetails");
            }
            // Only bit 2 matters here: mask 3 gives 3 & 2 = 2, so the flag becomes false, while
            // mask 1 gives 0 and keeps the caller's value.
            if ((defaultsMask & 2) != 0) {
                isSiteSectionItem = false;
            }
            listener.openFipDetails(bundle, isSiteSectionItem);
        }

        public static void openFipPlayer(FipListener listener, Bundle bundle, boolean isSiteSectionItem, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFipPlayer");
            }
            if ((defaultsMask & 2) != 0) {
                isSiteSectionItem = false;
            }
            listener.openFipPlayer(bundle, isSiteSectionItem);
        }
    }
}
