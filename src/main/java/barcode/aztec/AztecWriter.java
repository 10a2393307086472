package barcode.aztec;

import ao.g_2;
import do_.b_2;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders an Aztec code as a bit matrix.
 */
public final class AztecWriter implements g_2 {


    /**
     * Rejects any format other than AZTEC, then encodes the contents and scales the result into
     * the requested size.
     */
    private static b_2 encodeAztec(String contents,
                                   ao.a_2 format,
                                   int width,
                                   int height,
                                   Charset charset,
                                   int minimumCharacters,
                                   int layers) {

        if (format != ao.a_2.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }

        // The minimum character count and the layer count are passed through unchanged; a layer
        // value of 0 comes from the default in a.
        co.a_2 aztec = co.c_2.d(contents, minimumCharacters, layers, charset);
        return renderMatrix(aztec, width, height);
    }

    private static b_2 renderMatrix(co.a_2 aztec, int width, int height) {

        // A null matrix from the encoder is treated as an illegal state instead of yielding an
        // empty image.
        b_2 matrix = aztec.a();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.h();
        int matrixHeight = matrix.g();

        // The output never shrinks below the code itself, so a width or height of 0 gives a matrix
        // at scale 1.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);

        // Largest whole scale factor that fits, with the code centred in the output.
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        // Leftover space is split evenly, so an odd remainder puts the extra pixel on the right or
        // bottom, e.g. output 100, matrix 23: scale 4, padding 4 left and 4 right.
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

        b_2 output = new b_2(outputWidth, outputHeight);

        // Each set input module becomes a multiple-by-multiple block starting at the padded
        // offset.
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
                if (matrix.f(inputX, inputY)) {
                    output.l(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    @Override
    public b_2 a(String contents, ao.a_2 format, int width, int height, Map  hints) {
        Charset charset = null;
        if (hints != null) {
            if (hints.containsKey(ao.c_2.CHARACTER_SET)) {
                // The charset hint is converted with toString, so any object whose text names a
                // charset is accepted; an unknown name throws.
                charset = Charset.forName(hints.get(ao.c_2.CHARACTER_SET).toString());
            }
        }

        // Default minimum of 33 applies unless the error correction hint overrides it.
        int minimumCharacters = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(ao.c_2.ERROR_CORRECTION)) {
                // Hint values are parsed as integers from their text, so non-numeric values throw
                // NumberFormatException.
                minimumCharacters = Integer.parseInt(hints.get(ao.c_2.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(ao.c_2.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(ao.c_2.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, minimumCharacters, layers);
    }
}
