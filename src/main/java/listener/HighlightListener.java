/*
 * Receives scroll progress between two highlight contents and a cleared event. The nested helper
 * fills in isFling before forwarding the call to a listener, after rejecting any non-null marker.
 */
package listener;

import app.catalog.Content;

public interface HighlightListener {

        void onHighlightItemScroll(Content content, Content fromContent, float scrollPercentage, int distance, boolean isFling);

        void onHighlightCleared();

    /** Default-argument helper: bit 16 of the mask resets isFling to false. */
    public static abstract class HighlightDefaults {

        public static void onHighlightItemScroll(HighlightListener listener, Content content, Content fromContent, float scrollPercentage, int distance, boolean isFling, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onHighlightItemScroll");
            } else {
                // Mask 16 or 17 forces false, while mask 15 gives 15 & 16 = 0, so the isFling that
                // was passed in is kept.
                if ((defaultsMask & 16) != 0) {
                    isFling = false;
                }

                listener.onHighlightItemScroll(content, fromContent, scrollPercentage, distance, isFling);
            }
        }
    }
}
