package t5;

import c4.d0_2;

import f4.a0_2;

import r5.c_2;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class b_2 extends c_2 {

    @Override
    protected d0_2 b(r5.b_2 inputBuffer, ByteBuffer message) {
        // Every message decodes to exactly one entry.
        return new d0_2(new d0_2.b_2[]{c(new a0_2(message.array(), message.limit()))});
    }

    public a_2 c(a0_2 reader) {
        // Both strings are required; a null read fails here.
        String str = (String) f4.a_2.e(reader.B());
        String str2 = (String) f4.a_2.e(reader.B());
        // The remaining bytes, from the reader's position to its limit, are copied as the payload.
        return new a_2(str, str2, reader.A(), reader.A(), Arrays.copyOfRange(reader.e(), reader.f(), reader.g()));
    }
}
