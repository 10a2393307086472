/*
 * Defines an image loader that runs ImageRequests and exposes its components, default request
 * options and memory cache, plus a Builder that assembles one. The Builder keeps the application
 * context and defaults. Its build method turns each dependency into a lazy holder, so the memory
 * cache, disk cache and HTTP client are created on first use rather than at build time, then
 * passes everything to RealImageLoader.
 */
package app.imageloader;

import android.content.Context;

import coil.disk.DiskCache;
import coil.memory.MemoryCache;
import coil.request.DefaultRequestOptions;
import coil.request.ImageRequest;
import coil.util.ImageLoaderOptions;
import coil.util.SingletonDiskCache;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;

import okhttp3.OkHttpClient;

public interface ImageLoaderFactory {
   Components getComponents();

   Object execute(ImageRequest request, Continuation continuation);

   DefaultRequestOptions getDefaults();

   MemoryCache getMemoryCache();

   public static final class Builder {
      private DefaultRequestOptions defaults;
      private Lazy memoryCacheLazy;
      private Lazy diskCacheLazy;
      private Lazy okHttpClientLazy;
      private ImageLoaderListener.ListenerFactory listenerFactory;
      private Components components;
      private ImageLoaderOptions options;
      private final Context context;

      public Builder(Context context) {
         // Keeping only the application context stops the loader from holding a shorter-lived
         // context, such as an activity, alive; the lazy factories below read this field.
         this.context = context.getApplicationContext();
         this.defaults = new DefaultRequestOptions();
         this.components = null;
         this.options = new ImageLoaderOptions(false, false, false, 0, null, 31, null);
      }

      private static final MemoryCache createMemoryCache(Builder builder) {
         return (new MemoryCache.Builder(builder.context)).build();
      }

      /**
       * Takes the disk cache from SingletonDiskCache instead of constructing a new one per loader.
       */
      private static final DiskCache createDiskCache(Builder builder) {
         return SingletonDiskCache.INSTANCE.get(builder.context);
      }

      private static final OkHttpClient createOkHttpClient() {
         return new OkHttpClient();
      }

      public final ImageLoaderFactory build() {
         Context appContext = this.context;
         DefaultRequestOptions defaults = this.defaults;
         Lazy memoryCacheLazy = this.memoryCacheLazy;
         if (memoryCacheLazy == null) {
            // The lambda captures this builder, so the cache is built from the stored context only
            // when the lazy is first read.
            memoryCacheLazy = LazyKt.lazy(() -> createMemoryCache(this));
         }

         Lazy diskCacheLazy;
         if ((diskCacheLazy = this.diskCacheLazy) == null) {
            diskCacheLazy = LazyKt.lazy(() -> createDiskCache(this));
         }

         Lazy httpClientLazy = this.okHttpClientLazy;
         if (httpClientLazy == null) {
            httpClientLazy = LazyKt.lazy(() -> createOkHttpClient());
         }

         ImageLoaderListener.ListenerFactory listenerFactory;
         if ((listenerFactory = this.listenerFactory) == null) {
            // DEFAULT gives each request the shared no-op listener.
            listenerFactory = ImageLoaderListener.ListenerFactory.DEFAULT;
         }

         Components components;
         if ((components = this.components) == null) {
            components = new Components();
         }

         return new RealImageLoader(appContext, defaults, memoryCacheLazy, diskCacheLazy, httpClientLazy, listenerFactory, components, this.options, null);
      }
   }
}
