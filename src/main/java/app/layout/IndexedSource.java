/*
 * Exposes a length for a given depth and nullable items looked up by index.
 */
package app.layout;

import androidx.annotation.Nullable;

public interface IndexedSource {

   int getLength(int depth);

   @Nullable
   Object getItem(int index);
}
