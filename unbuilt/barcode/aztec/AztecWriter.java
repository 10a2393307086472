/*
 * Encodes a string as an Aztec code with ZXing and scales it into a BitMatrix of the requested
 * size. encode reads the charset, the error-correction value and the layer count from optional
 * hints. encodeAztec rejects any format but AZTEC and runs the ZXing encoder. renderMatrix then
 * enlarges each module into a square block centred in the output.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders an Aztec code as a bit matrix.
 */
public final class AztecWriter implements Writer {


    private static BitMatrix encodeAztec(String contents,
                                   BarcodeFormat format,
                                   int width,
                                   int height,
                                   Charset charset,
                                   int minimumCharacters,
                                   int layers) {

        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }

        // The minimum character count and the layer count are passed through unchanged; a layer
        // value of 0 comes from the default in encode.
        AztecCode aztec = Encoder.encode(contents, minimumCharacters, layers, charset);
        return renderMatrix(aztec, width, height);
    }

    private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {

        BitMatrix matrix = aztec.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();

        // Requested sizes smaller than the code are raised to the code's size, so multiple below
        // is at least 1.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);

        // Largest whole scale factor that fits, with the code centred in the output.
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        // Example: a 15x15 code rendered into 100x80 gives multiple min(6, 5) = 5, a 75x75 block,
        // leftPadding (100-75)/2 = 12 and topPadding (80-75)/2 = 2.
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        // Each set module becomes a multiple x multiple square; unset modules stay clear, since a
        // new BitMatrix starts with every bit false.
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
                if (matrix.get(inputX, inputY)) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map  hints) {
        // Stays null when there are no hints or no CHARACTER_SET entry; the hint value's
        // toString() is resolved by Charset.forName, which throws for an unknown name.
        Charset charset = null;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
        }

        // Default 33, replaced by the ERROR_CORRECTION hint parsed as an integer; a non-numeric
        // value throws NumberFormatException.
        int minimumCharacters = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                minimumCharacters = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            // AZTEC_LAYERS is also parsed from its string form, so an Integer or a numeric String
            // both work.
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, minimumCharacters, layers);
    }
}
