package app.gif;

import android.graphics.Bitmap;

import if_.b_2;
import if_.d_2;

/**
 * bitmapPool is used without a check and must be non-null. arrayPool may be null; arrays are then
 * allocated fresh, and releasing them does nothing, leaving them to the garbage collector.
 */
public final class BitmapPoolAdapter implements df.a_2.a_3 {
    private final b_2 arrayPool;
    private final d_2 bitmapPool;

    public BitmapPoolAdapter(d_2 bitmapPool, b_2 arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public void a(Bitmap bitmap) {
        bitmapPool.c(bitmap);
    }

    @Override
    public byte[] b(int size) {
        if (arrayPool == null) {
            return new byte[size];
        }
        return (byte[]) arrayPool.c(size, byte[].class);
    }

    @Override
    public Bitmap c(int width, int height, Bitmap.Config config) {
        return bitmapPool.e(width, height, config);
    }

    @Override
    public int[] d(int size) {
        if (arrayPool == null) {
            return new int[size];
        }
        return (int[]) arrayPool.c(size, int[].class);
    }

    @Override
    public void e(byte[] array) {
        // Without a pool, arrays handed back here are simply dropped.
        if (arrayPool == null) {
            return;
        }
        arrayPool.e(array);
    }

    @Override
    public void f(int[] array) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.
                e(array);
    }
}
