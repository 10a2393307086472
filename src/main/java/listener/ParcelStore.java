/*
 * Stores Parcelable values under string keys and returns them.
 */
package listener;

import android.os.Parcelable;

public interface ParcelStore {
    void putParcelable(final String key, final Parcelable parcelable);
    Parcelable getParcelable(final String key);
}
