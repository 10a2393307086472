package com.bumptech.glide.load;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Utility classes for parsing image metadata using an {@link ImageHeaderParser}.
 *
 * @see ImageHeaderParser
 */
public abstract class ImageHeaderParserUtils {

  /**
   * Returns the orientation for the image from the list of
   * {@link ImageHeaderParser} if it can be determined, or -1 otherwise.
   *
   * @param parsers A list of image parsers.
   * @param byteBuffer the {@link ByteBuffer} wrapping the image data.
   * @param byteArrayPool the {@link ArrayPool} passed to the parsers.
   *
   * @throws IOException If a parser fails while reading the data.
   */
  public static int getOrientation(List<ImageHeaderParser> parsers,
                                  final ByteBuffer byteBuffer, final ArrayPool byteArrayPool) throws IOException {
    // A null buffer gives -1 without consulting any parser.
    if (byteBuffer == null) {
      return -1;
    } else {
      return getOrientationFrom(
          parsers,
          new OrientationCallback() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
              try {
                return parser.getOrientation(byteBuffer, byteArrayPool);
              } finally {
                // Runs in finally, so it follows every parser whether it returned or threw.
                ByteBufferUtil.rewind(byteBuffer);
              }
            }
          });
    }
  }

  /**
   * Returns the orientation for the image from the list of
   * {@link ImageHeaderParser} if it can be determined, or -1 otherwise.
   *
   * @param parsers A list of image parsers.
   * @param is the data stream to read the orientation from. It is wrapped in a
   *           {@link RecyclableBufferedInputStream} when it does not support mark.
   * @param byteArrayPool the {@link ArrayPool} passed to the parsers.
   *
   * @throws IOException If a parser fails while reading the data.
   */
  public static int getOrientation(List<ImageHeaderParser> parsers, final InputStream is,
                                   final ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }
    InputStream toUse = is;
    // Resetting after each parser needs mark support, so streams without it are wrapped in RecyclableBufferedInputStream.
    if (!toUse.markSupported()) {
      toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark 5MB so the stream can be reset after each parser.
    final int MARK_POSITION = 5 * 1024 * 1024;
    // Marked once before the loop, so every reset returns to this point. A parser that reads more
    // than 5,242,880 bytes may make reset throw an IOException.
    toUse.mark(MARK_POSITION);
    final InputStream finalIs = toUse;
    return getOrientationFrom(
        parsers,
        new OrientationCallback() {
          @Override
          public int parse(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(finalIs, byteArrayPool);
            } finally {
              // Returns to the mark so the next parser starts from the same byte.
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Returns the orientation for the image from the list of
   * {@link ImageHeaderParser} if it can be determined, or -1 otherwise.
   *
   * @param parsers A list of image parsers.
   * @param parcelFileDescriptorRewinder A {@link ParcelFileDescriptorRewinder} wrapping the image
   *                                     data.
   * @param byteArrayPool A {@link ArrayPool} used to read data from the resource.
   *
   * @throws IOException If a parser fails while reading the data.
   */
  public static int getOrientation(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool)
      throws IOException {
    // Each parser gets a fresh RecyclableBufferedInputStream over a new FileInputStream on the rewinder's descriptor.
    return getOrientationFrom(
        parsers,
        new OrientationCallback() {
          @Override
          public int parse(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                  new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              // is stays null if opening the stream failed, so i() runs only on a stream that was
              // created.
              if (is != null) {
                is.release();
              }
              // a() is called again after each parser, whether it returned or threw.
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the type of the image from the list of
   * {@link ImageHeaderParser} if it can be determined, or
   * {@link com.bumptech.glide.load.ImageHeaderParser.ImageType UNKNOWN}
   * otherwise.
   *
   * @param parsers A list of image parsers.
   * @param buffer the {@link ByteBuffer} wrapping the image data.
   *
   * @throws IOException If a parser fails while reading the data.
   */
  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                    final ByteBuffer buffer) throws IOException {
    // A null buffer gives UNKNOWN without consulting any parser.
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    return getTypeFrom(
        parsers,
        new ImageTypeCallback() {
          @Override
          public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(buffer);
            } finally {
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  /**
   * Returns the type of the image from the list of
   * {@link ImageHeaderParser} if it can be determined, or
   * {@link com.bumptech.glide.load.ImageHeaderParser.ImageType UNKNOWN}
   * otherwise.
   *
   * @param parsers A list of image parsers.
   * @param is the data stream to read from.
   *
   * @throws IOException If a parser fails while reading the stream.
   */
  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                    final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    InputStream toUse = is;
    // Resetting after each parser needs mark support, so streams without it are wrapped in RecyclableBufferedInputStream.
    if (!toUse.markSupported()) {
      toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark 5MB so the stream can be reset after each parser.
    final int MARK_POSITION = 5 * 1024 * 1024;
    // Marked once before the loop; a parser reading past the 5 MB limit may make reset throw.
    toUse.mark(MARK_POSITION);
    final InputStream finalIs = toUse;
    return getTypeFrom(
        parsers,
        new ImageTypeCallback() {
          @Override
          public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(finalIs);
            } finally {
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Returns the type of the image from the list of
   * {@link ImageHeaderParser} if it can be determined, or
   * {@link com.bumptech.glide.load.ImageHeaderParser.ImageType UNKNOWN} otherwise.
   *
   * @param parsers A list of image parsers.
   * @param parcelFileDescriptorRewinder A {@link ParcelFileDescriptorRewinder} wrapping the image
   *                                     data.
   * @param byteArrayPool A {@link ArrayPool} used to read data from the resource.
   *
   * @throws IOException If a parser fails while reading the data.
   */
  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeFrom(
        parsers,
        new ImageTypeCallback() {
          @Override
          public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
            // Each parser gets a fresh RecyclableBufferedInputStream over a new FileInputStream on the rewinder's
            // descriptor.
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                  new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                is.release();
              }
              parcelFileDescriptorRewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Parsers are tried in list order and the first result other than -1 wins; an empty list gives
   * -1. An IOException from one parser ends the search, so later parsers are not tried.
   */
  private static int getOrientationFrom(List<ImageHeaderParser> parsers,
      OrientationCallback orientationCallback) throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = orientationCallback.parse(parser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  /**
   * Parsers are tried in list order and the first type other than UNKNOWN wins; an empty list
   * gives UNKNOWN. An IOException ends the search.
   */
  private static ImageHeaderParser.ImageType getTypeFrom(List<ImageHeaderParser> parsers,
      ImageTypeCallback typeCallback) throws IOException {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = typeCallback.parse(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * The callbacks let one search loop serve buffers, streams and file descriptors.
   */
  private interface OrientationCallback {
    int parse(ImageHeaderParser parser) throws IOException;
  }

  private interface ImageTypeCallback {
    ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException;
  }
}
