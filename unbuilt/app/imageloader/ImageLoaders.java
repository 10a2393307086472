/*
 * Builds a new image loader for a context with every Builder default.
 */
package app.imageloader;

import android.content.Context;

public abstract class ImageLoaders {
   public static final ImageLoaderFactory create(Context context) {
      return (new ImageLoaderFactory.Builder(context)).build();
   }
}
