/*
 * Turns a passphrase char array into its UTF-8 bytes.
 */
package app.error

import java.nio.CharBuffer

object PassphraseUtils {
    /** The passphrase's UTF-8 bytes, the form SQLCipher takes a key in. */
    @JvmStatic
    fun toBytes(chars: CharArray): ByteArray {
        val buffer = Charsets.UTF_8.encode(CharBuffer.wrap(chars))
        // Copies only buffer.remaining() bytes, since the encoder's backing array can be longer;
        // "aé" gives 3 bytes and an empty array gives none.
        return ByteArray(buffer.remaining()).also { buffer.get(it) }
    }
}
