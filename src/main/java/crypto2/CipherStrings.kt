/*
 * Keeps nine fixed hex ciphertexts and returns the plaintext for an index. getString picks the
 * literal for an index from 0 to 8 and passes it to decrypt, which forwards it to encryptString
 * from KeyCipherBase and returns that result unchanged. Any exception raised on the way is turned
 * into an empty string instead of being propagated, so callers cannot tell an unknown index from a
 * failed cipher call.
 */
package crypto2

import app.storage.KeyCipherBase
import org.slf4j.LoggerFactory
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Declared abstract, so it is not created directly; all of its behaviour sits in the companion
 * object.
 */
abstract class CipherStrings : KeyCipherBase() {
  companion object {
    private val LOG = LoggerFactory.getLogger(
      CipherStrings::class.java
    )

    @JvmStatic
    @Throws(
      InvalidAlgorithmParameterException::class,
      InvalidKeyException::class,
      NoSuchAlgorithmException::class,
      BadPaddingException::class,
      IllegalBlockSizeException::class,
      NoSuchPaddingException::class
    )
    fun decrypt(encrypted: String): String = encryptString(encrypted)

    // Unknown indices and failed decryption both yield an empty string
    fun getString(index: Int): String = try {
      // Negative indices and anything above 8 reach the else branch, so getString(9) or
      // getString(-1) throws IllegalArgumentException, which the catch below turns into "".
      when (index) {
        // Each call runs the cipher again with no caching, so repeated lookups of the same index
        // redo the work and a failing entry does not affect the others.
        0 -> decrypt(
          "4A8D24D8FA245A8C263544B26524C472CC0E4B59830FFE489A9016866FE038ADF63E0A7CD84D260C5768531B06BBF22518D388973CF93DF9B2E7"
        )

        1 -> decrypt(
          "86B06C3D5E2AB521197708C6968553A2D5CD40AAD39ACCFF6D06CC766648BDBCBE8DEF22DCA13D0A6D989B87828D3F5F90808BE6B17795C1869DD7796065"
        )

        2 -> decrypt(
          "42874CF47FB8333F2D068E35495567882D04B0E12BC855481BDF1E637CEFD0B118E60100BE3150456C34986809736FFAAC82F1DA684FB53BFD"
        )

        3 -> decrypt(
          "B725455519A672B21220652639E59031D84D353DCBB08A90A1A0CEED88E24E567B98B5A76449DC902FEE89BA4F11182D9C55544F2F828A79FB02E928096B"
        )

        4 -> decrypt(
          "682D64BA85430A28DDC8103E3BD02576ABF8B535C2F18F0A6675E61D20C11518DD2FB8D7A84B71C45538FDD79603A79C444200AB9DA535128ECBE9B1639E35DA14C77A"
        )

        5 -> decrypt(
          "01753D73D233EA49CFE60984978BA9C10486BF5F080B14FE612FECE45EAEB4B1481388E21B5D72E82774BE5879CE580CE45EF05623FDC2EA5ABF93E169FF33984D56C1B8CC8E71"
        )

        6 -> decrypt(
          "FA5BECAB34CE3AE422591D0A5DB0347F87783017DE43E16347CFB94829B7B35B126D7D2F4E3B8B4D0ADFA90B6990E5305910F52DDDCC8AD9960C57C1B13EB88951397AFAF85AFF"
        )

        7 -> decrypt(
          "CF88652CBF37A8B301EC0F02522737BC72CE2E7A73FB7B54ACE0643C38D155D501132126451BC90B665F4A8DEA87C52BE3865E1633E73F9F92EC671EB9"
        )

        8 -> decrypt(
          "3FEA92B81A38E786369333DC5AD31B03160A500BD0723CD088F9D14A020F685594DE84F2565DC7EA97F52245DB0A76D5EE7E8A6CDF82360326114883CB4F"
        )

        else -> throw IllegalArgumentException()
      }
    } catch (e: Exception) {
      ""
    }
  }
}
