package app.data.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Glide DataRewinder for ByteBuffer data: the nested Factory wraps a buffer, and each rewindAndGet
 * returns that same buffer with its position reset to zero, so every new reader starts at the
 * first byte.
 */
public class ByteBufferDataFetcher implements DataRewinder {
    private final ByteBuffer buf;

    public static class Factory implements DataRewinder.Factory {
        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder build(Object obj) {
            // Casts without checking; an object that is not a ByteBuffer throws ClassCastException
            // here.
            return create((ByteBuffer) obj);
        }

        public DataRewinder create(ByteBuffer byteBuffer) {
            return new ByteBufferDataFetcher(byteBuffer);
        }
    }

    public ByteBufferDataFetcher(ByteBuffer byteBuffer) {
        this.buf = byteBuffer;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) this.buf).position(0);
        return this.buf;
    }
}
