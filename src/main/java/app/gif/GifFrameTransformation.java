package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import bg.k_2;

import ff.l_2;

import hf.v_2;

import if_.d_2;

import app.gif.c_2;

import java.security.MessageDigest;

public class GifFrameTransformation implements l_2 {
    private final l_2 wrapped;

    public GifFrameTransformation(l_2 transformation) {
        this.wrapped = (l_2) k_2.d(transformation);
    }

    /**
     * The wrapped result is stored on the drawable through m, and the same input resource is
     * returned rather than a new one.
     */
    @Override
    public v_2 a(Context context, v_2 input, int outWidth, int outHeight) {
        c_2 drawable = (c_2) input.get();
        d_2 bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap bitmap = drawable.e();
        v_2 bitmapInput = new of.g_2(bitmap, bitmapPool);
        v_2 bitmapOutput = wrapped.a(context, bitmapInput, outWidth, outHeight);
        // When the output is the input itself, calling c would act on the bitmap that is still
        // read below.
        if (!bitmapInput.equals(bitmapOutput)) {
            bitmapInput.c();
        }
        Bitmap outputBitmap = (Bitmap) bitmapOutput.get();
        drawable.m(wrapped, outputBitmap);
        return input;
    }

    @Override
    public void b(MessageDigest digest) {
        wrapped.b(digest);
    }

    /**
     * Equality and hashCode delegate to the wrapped transformation, as b does.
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
