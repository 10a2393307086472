/*
 * Maps the key ids 0 to 5 to the result of passing a fixed literal through encryptString, which is
 * inherited from KeyCipherBase. Ids outside that range yield an empty string, not an error.
 */
package crypto

import app.storage.KeyCipherBase
import org.slf4j.LoggerFactory

abstract class DecryptionHelper : KeyCipherBase() {

    companion object {

        private val LOG = LoggerFactory.getLogger(DecryptionHelper::class.java)

        fun getKey(keyId: Int): String {
            var key = ""
            try {
                // Each id has its own literal; any other id throws IllegalArgumentException on
                // purpose so it reaches the catch below.
                key = when (keyId) {
                    0 -> encryptString("BBA0AC1B40A25943FA5AD2D9826516FFE32694A4303E6654B8AE9980F5D4F240E83A06134586E728109096E45F")
                    1 -> encryptString("96BB085AA1E4DF249F32F0660EB7B41DF6B540B363A2F2ECEC776D3A649992CB0397C65B9C9462A1CC28AD19D685FFECC1")
                    2 -> encryptString("420272CE6A46304BD764F433CB2CF74694698FEF63BB29D2B74DC18A8CAB124E6FD2E34952CA365D91E34008ABB0D10E4F")
                    3 -> encryptString("E626E6A1309430D2AC3D41B470A4FD2E5EE42BC1A253A14EA86C98A791DC7E5E9A9D5F39DBA4617BA23811567B413E9B0D393FCC")
                    4 -> encryptString("0E2FB3A3E7DA498EE69E0D40F2793B3ACF7507A6E24B03F1CD79F0F774F8741DE45A950EE05B11BF0206257EA2424EF9A91B2FA572F7E9B5")
                    5 -> encryptString("760CAD61318BB7FF6F3F758DF98B3CD35AD7353B5BF39DCD9F348704B682E2BB3110652A47E986E01ECF56E710D704C36C")
                    else -> throw IllegalArgumentException()
                }
            } catch (e: Exception) {
                // falls back to the empty string
            }
            // Empty when the id is unknown or encryptString failed, so callers must handle ""
            // themselves.
            return key
        }
    }
}
