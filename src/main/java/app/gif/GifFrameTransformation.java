package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

public class GifFrameTransformation implements Transformation {
    private final Transformation wrapped;

    public GifFrameTransformation(Transformation transformation) {
        this.wrapped = Preconditions.checkNotNull(transformation);
    }

    /**
     * The wrapped result is stored on the drawable through setFrameTransformation, and the same input resource is
     * returned rather than a new one.
     */
    @Override
    public Resource transform(Context context, Resource input, int outWidth, int outHeight) {
        GifDrawable drawable = (GifDrawable) input.get();
        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap bitmap = drawable.getFirstFrame();
        Resource bitmapInput = new BitmapResource(bitmap, bitmapPool);
        Resource bitmapOutput = wrapped.transform(context, bitmapInput, outWidth, outHeight);
        // When the output is the input itself, calling recycle would act on the bitmap that is still
        // read below.
        if (!bitmapInput.equals(bitmapOutput)) {
            bitmapInput.recycle();
        }
        Bitmap outputBitmap = (Bitmap) bitmapOutput.get();
        drawable.setFrameTransformation(wrapped, outputBitmap);
        return input;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        wrapped.updateDiskCacheKey(digest);
    }

    /**
     * Equality and hashCode delegate to the wrapped transformation, as updateDiskCacheKey does.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GifFrameTransformation) {
            GifFrameTransformation other = (GifFrameTransformation) obj;
            return wrapped.equals(other.wrapped);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
