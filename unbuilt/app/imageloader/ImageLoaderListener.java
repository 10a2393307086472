/*
 * Extends ImageRequest.Listener with paired start and end callbacks for each stage of loading a
 * request, all no-op defaults, so an implementor overrides only the stages it watches. NONE is the
 * shared listener that overrides nothing. ListenerFactory produces a listener per request, and its
 * DEFAULT always hands back NONE.
 */
package app.imageloader;

import android.graphics.Bitmap;

import coil.decode.DecodeResult;
import coil.decode.Decoder;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.Options;
import coil.request.SuccessResult;
import coil.size.Size;
import coil.transition.Transition;

public interface ImageLoaderListener extends ImageRequest.Listener {
   ImageLoaderListener.ListenerHolder HOLDER = ImageLoaderListener.ListenerHolder.INSTANCE;
   /**
    * This anonymous instance has an empty body, so every callback it receives falls through to a
    * default and does nothing.
    */
   ImageLoaderListener NONE = new ImageLoaderListener() {
   };

   @Override
   default void onSuccess(ImageRequest request, SuccessResult result) {
   }

   @Override
   default void onError(ImageRequest request, ErrorResult result) {
   }

   @Override
   default void c(ImageRequest request) {
   }

   @Override
   default void d(ImageRequest request) {
   }

   /**
    * Each start hook has an end partner that also receives the stage's output; for example,
    * resolveSizeEnd gets the resolved Size and decodeEnd the DecodeResult.
    */
   default void resolveSizeStart(ImageRequest request) {
   }

   default void mapStart(ImageRequest request, Object input) {
   }

   default void transitionStart(ImageRequest request, Transition transition) {
   }

   default void resolveSizeEnd(ImageRequest request, Size size) {
   }

   default void mapEnd(ImageRequest request, Object output) {
   }

   default void transitionEnd(ImageRequest request, Transition transition) {
   }

   default void transformStart(ImageRequest request, Bitmap input) {
   }

   default void decodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult result) {
   }

   default void keyEnd(ImageRequest request, String output) {
   }

   default void decodeStart(ImageRequest request, Decoder decoder, Options options) {
   }

   default void keyStart(ImageRequest request, Object input) {
   }

   default void fetchStart(ImageRequest request, Fetcher fetcher, Options options) {
   }

   default void transformEnd(ImageRequest request, Bitmap output) {
   }

   default void fetchEnd(ImageRequest request, Fetcher fetcher, Options options, FetchResult result) {
   }

   /**
    * Holds no state; its private constructor leaves INSTANCE, exposed through HOLDER, as the only
    * object.
    */
   public static final class ListenerHolder {
      static final ImageLoaderListener.ListenerHolder INSTANCE = new ImageLoaderListener.ListenerHolder();

      private ListenerHolder() {
      }
   }

   public interface ListenerFactory {
      ImageLoaderListener.ListenerFactory.FactoryHolder HOLDER = ImageLoaderListener.ListenerFactory.FactoryHolder.INSTANCE;
      ImageLoaderListener.ListenerFactory DEFAULT = new ImageLoaderListener.ListenerFactory() {
         @Override
         public ImageLoaderListener create(ImageRequest request) {
            // Delegates to the private static helper, which ignores the request.
            return ImageLoaderListener.ListenerFactory.defaultListener(request);
         }
      };

      /**
       * A private interface method, so it needs Java 9 or later; it returns the same NONE object
       * for every request.
       */
      private static ImageLoaderListener defaultListener(ImageRequest request) {
         return ImageLoaderListener.NONE;
      }

      ImageLoaderListener create(ImageRequest request);

      public static final class FactoryHolder {
         static final ImageLoaderListener.ListenerFactory.FactoryHolder INSTANCE = new ImageLoaderListener.ListenerFactory.FactoryHolder();

         private FactoryHolder() {
         }
      }
   }
}
