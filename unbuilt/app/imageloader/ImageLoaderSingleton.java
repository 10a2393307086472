/*
 * Caches one process-wide image loader. get returns the stored loader when there is one, and
 * otherwise goes through the synchronized createLoader, which checks again under the lock before
 * building, so concurrent first calls create one loader.
 */
package app.imageloader;

import android.content.Context;

public final class ImageLoaderSingleton {
   public static final ImageLoaderSingleton INSTANCE;
   private static ImageLoaderFactory instance;

   private final synchronized ImageLoaderFactory createLoader(Context context) {
      ImageLoaderFactory loader = instance;
      if (loader != null) {
         return loader;
      }

      // the result is not used; the builder resolves the application context itself
      context.getApplicationContext();
      return instance = ImageLoaders.create(context);
   }

   public static final ImageLoaderFactory get(Context context) {
      ImageLoaderFactory loader = instance;
      return loader == null ? INSTANCE.createLoader(context) : loader;
   }

   static {
      INSTANCE = new ImageLoaderSingleton();
   }

   private ImageLoaderSingleton() {
   }
}
