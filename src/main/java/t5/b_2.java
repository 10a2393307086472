/*
 * A metadata decoder for media3 that turns each input buffer into a Metadata holding one
 * EventMessage. The layout is read in order: two null-terminated strings, two 8-byte longs, and
 * then all remaining bytes as the message data.
 */
package t5;

import androidx.media3.common.Metadata;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;

import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class b_2 extends SimpleMetadataDecoder {

    @Override
    protected Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer message) {
        // Reads straight from message.array() up to limit(), so the ByteBuffer must be backed by
        // an accessible array and start at index 0.
        return new Metadata(new Metadata.Entry[]{decode(new ParsableByteArray(message.array(), message.limit()))});
    }

    public EventMessage decode(ParsableByteArray reader) {
        // checkNotNull throws if the buffer ends before a null-terminated string can be read.
        String str = Assertions.checkNotNull(reader.readNullTerminatedString());
        String str2 = Assertions.checkNotNull(reader.readNullTerminatedString());
        // The arguments are evaluated left to right, so the first long is read before the second.
        // The data is copied from the position after both longs up to the limit, for example 10
        // bytes when 20 bytes remain after the strings.
        return new EventMessage(str, str2, reader.readLong(), reader.readLong(), Arrays.copyOfRange(reader.getData(), reader.getPosition(), reader.limit()));
    }
}
