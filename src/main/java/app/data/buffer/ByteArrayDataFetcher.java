/*
 * Wraps a byte array as a Glide Resource whose size is the array length and whose resource class
 * is byte[].
 */
package app.data.buffer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayDataFetcher implements Resource {
    private final byte[] data;

    public ByteArrayDataFetcher(byte[] bytes) {
        // A null array fails here at construction; the same array reference is kept, so later
        // writes by the caller show through get().
        this.data = Preconditions.checkNotNull(bytes);
    }

    @Override
    public int getSize() {
        return this.data.length;
    }

    @Override
    public byte[] get() {
        return this.data;
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class getResourceClass() {
        return byte[].class;
    }
}
