/*
 * Supplies the bitmaps and scratch arrays a Glide GIF decoder needs, and takes them back, using
 * Glide pools. Bitmaps always go through the bitmap pool. Arrays use the array pool when one was
 * given; otherwise they are freshly allocated and simply dropped on release.
 */
package app.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class BitmapPoolAdapter implements GifDecoder.BitmapProvider {
    /**
     * May be null, and each array method checks it before use.
     */
    private final ArrayPool arrayPool;
    private final BitmapPool bitmapPool;

    public BitmapPoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @Override
    public byte[] obtainByteArray(int size) {
        if (arrayPool == null) {
            return new byte[size];
        }
        return arrayPool.get(size, byte[].class);
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // getDirty does not clear the bitmap, so its pixels may hold earlier content until the
        // decoder overwrites them.
        return bitmapPool.getDirty(width, height, config);
    }

    @Override
    public int[] obtainIntArray(int size) {
        if (arrayPool == null) {
            return new int[size];
        }
        return arrayPool.get(size, int[].class);
    }

    @Override
    public void release(byte[] array) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(array);
    }

    @Override
    public void release(int[] array) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.
                put(array);
    }
}
