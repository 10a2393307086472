/*
 * Holds one embedded picture as a media3 metadata entry. read builds it from a ParsableByteArray,
 * the Parcel constructor and writeToParcel carry it across process boundaries, and
 * populateMediaMetadata hands its bytes and picture type to a MediaMetadata.Builder as artwork.
 * The constructor keeps the caller's byte array rather than copying it, so later changes to that
 * array show through in the picture.
 */
package app.picture;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;

import com.google.common.base.Charsets;

import java.util.Arrays;

public final class Picture implements Metadata.Entry
{
    public final int pictureType;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final int depth;
    public final int colorCount;
    public final byte[] data;

    public Picture(int pictureType, String mimeType, String description, int width, int height, int depth, int colorCount, byte[] data)
    {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colorCount = colorCount;
        this.data = data;
    }

    // Each variable-length field is preceded by its length as an int.
    public static Picture read(ParsableByteArray r)
    {
        // Fields are consumed in a fixed order: type, MIME length and ASCII text, description
        // length and UTF-8 text, width, height, depth, color count, then data length and bytes;
        // changing this order misreads every later field.
        int pictureType = r.readInt();
        int len = readLength(r);
        // The MIME text is normalized through MimeTypes before being stored, so the kept value may
        // differ from the raw bytes.
        String mimeType = MimeTypes.normalizeMimeType(r.readString(len, Charsets.US_ASCII));

        len = readLength(r);
        String desc = r.readString(len);

        int w = r.readInt();
        int h = r.readInt();

        int depth = r.readInt();
        int colors = r.readInt();

        len = readLength(r);
        // The array is sized from a length already checked against the remaining bytes, so a
        // corrupt header cannot request an allocation larger than the input.
        byte[] data = new byte[len];
        r.readBytes(data, 0, len);

        return new Picture(pictureType, mimeType, desc, w, h, depth, colors, data);
    }

    private static int readLength(ParsableByteArray r)
    {
        int len = r.readInt();
        // Rejects negative lengths and lengths beyond the unread bytes; with 12 bytes left after
        // the length itself, a length of 20 throws IndexOutOfBoundsException before anything else
        // is read.
        if (len < 0 || len > r.bytesLeft()) {
            throw new IndexOutOfBoundsException("Invalid field length: " + len + ", bytes left: " + r.bytesLeft());
        }
        return len;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != Picture.class) {
            return false;
        }

        Picture p = (Picture) o;
        // Compares data by content with Arrays.equals, matching the Arrays.hashCode used in
        // hashCode, so equal pictures also hash alike.
        return pictureType == p.pictureType &&
                mimeType.equals(p.mimeType) &&
                description.equals(p.description) &&
                width == p.width &&
                height == p.height &&
                depth == p.depth &&
                colorCount == p.colorCount &&
                Arrays.equals(data, p.data);
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        result = 31 * result + pictureType;
        result = 31 * result + mimeType.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + depth;
        result = 31 * result + colorCount;
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder builder)
    {
        builder.maybeSetArtworkData(data, pictureType);
    }

    @Override
    public String toString()
    {
        return "Picture: mimeType=" + mimeType + ", description=" + description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must mirror the read order in the Picture(Parcel) constructor exactly,
        // or fields are restored into the wrong slots.
        dest.writeInt(pictureType);
        dest.writeString(mimeType);
        dest.writeString(description);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(depth);
        dest.writeInt(colorCount);
        dest.writeByteArray(data);
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>()
    {
        @Override
        public Picture createFromParcel(Parcel in)
        {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size)
        {
            return new Picture[size];
        }
    };

    Picture(Parcel in)
    {
        pictureType = in.readInt();
        // castNonNull returns its argument unchanged; it only marks the value as non-null for
        // static checking.
        mimeType = Util.castNonNull(in.readString());
        description = Util.castNonNull(in.readString());
        width = in.readInt();
        height = in.readInt();
        depth = in.readInt();
        colorCount = in.readInt();
        data = Util.castNonNull(in.createByteArray());
    }
}
