/*
 * Turns a string into a payload according to an Encryption descriptor. The JSON type wraps a level
 * number and the level-encoded value in a JSON object, while every other type returns the value
 * unchanged. LevelEncryptor first rewrites LVL_1 to LVL_3, then chooses plaintext, encryption or
 * null by the resulting level. Failures are reported to an optional listener rather than thrown,
 * and a partial object is still returned.
 */
package app.storage

import org.slf4j.LoggerFactory
import org.json.JSONException
import org.json.JSONObject

class PayloadEncoder(
    private val defaultRawEncryption: EncryptionLevel = EncryptionLevel.LVL_0
) {
    interface EncryptionErrorListener {
        fun onEncryptionError(encryption: Encryption, e: Exception)
    }

    data class Encryption(
        val type: EncryptionType,
        val version: EncryptionLevel
    )

    enum class EncryptionType {
        UNDEFINED,
        RAW,
        JSON
    }

    enum class EncryptionLevel {
        LVL_0,
        LVL_1,
        LVL_2,
        LVL_3;

        /**
         * The values 0 to 3 follow declaration order and are written as "v" in JSON payloads.
         */
        fun getLevelValue(): Int {
            return when (this) {
                LVL_0 -> 0
                LVL_1 -> 1
                LVL_2 -> 2
                LVL_3 -> 3
            }
        }
    }
    fun encode(
        seedGenerator: CipherHelper.CipherKey,
        value: String,
        encryption: Encryption,
        dalreraEncryptor: LevelEncryptor = LevelEncryptor(),
        errorListener: EncryptionErrorListener? = null
    ): String {
        // UNDEFINED and RAW both return the input untouched, whatever the level.
        return when (encryption.type) {
            EncryptionType.JSON -> buildJson(seedGenerator, value, encryption, dalreraEncryptor, errorListener)
            EncryptionType.RAW -> passThrough(value, encryption)
            else -> passThrough(value, encryption)
        }
    }

    /**
     * Example: JSON with LVL_1 is rewritten to LVL_3, so "v" is 3 and "p" holds the CipherHelper
     * output. If encoding yields null, only "v" is written. On a JSONException the listener gets
     * the upgraded descriptor and whatever keys were already put are returned.
     */
    fun buildJson(
        seedGenerator: CipherHelper.CipherKey,
        value: String,
        encryption: Encryption,
        encryptor: LevelEncryptor,
        listener: EncryptionErrorListener?
    ): String {
        val obj = JSONObject()
        try {
            // "v" records the upgraded level, not the requested one.
            obj.put("v", encryptor.upgradeLevel(encryption).version.getLevelValue())
            val encoded = encryptor.encodeByLevel(encryption, seedGenerator, value)
            if (encoded != null) {
                obj.put("p", encoded)
            } else {
                listener?.onEncryptionError(
                    encryptor.upgradeLevel(encryption),
                    IllegalStateException("Payload could not be encoded")
                )
            }
        } catch (e: JSONException) {
            listener?.onEncryptionError(encryptor.upgradeLevel(encryption), e)
        }

        return obj.toString()
    }

    private fun passThrough(value: String, encryption: Encryption): String {
        return value
    }

    open class LevelEncryptor {
        /**
         * Only LVL_1 is rewritten. Every other level, and the type, pass through as given.
         */
        open fun upgradeLevel(encryption: Encryption): Encryption {
            return when (encryption.version) {
                EncryptionLevel.LVL_1 -> {
                    Encryption(encryption.type, EncryptionLevel.LVL_3)
                }
                else -> encryption
            }
        }

        open fun encodeByLevel(
            encryption: Encryption,
            seedGenerator: CipherHelper.CipherKey,
            value: String
        ) = when (upgradeLevel(encryption).version) {
            EncryptionLevel.LVL_3 -> {
                encryptWithDerivedKey(seedGenerator, value)
            }
            EncryptionLevel.LVL_2 -> {
                encryptWithSeed(seedGenerator, value)
            }
            // At LVL_0 the plaintext is placed in the JSON unchanged.
            EncryptionLevel.LVL_0 -> {
                value
            }
            else -> {
                null
            }
        }

        /**
         * Returns null when encryption fails.
         */
        private fun encryptWithSeed(seedGenerator: CipherHelper.CipherKey, s: String?): String? {
            return if (s == null) {
                null
            } else try {
                if (s.isEmpty()) "" else CipherHelper.encrypt(
                    seedGenerator,
                    s.toByteArray(Charsets.UTF_8)
                )
            } catch (e: Exception) {
                LOG.warn("Encryption failed", e)
                null
            }
        }

        /**
         * Uses the same null, empty and failure handling as encryptWithSeed and passes the same
         * key source to CipherHelper.encrypt.
         */
        private fun encryptWithDerivedKey(
            seedGenerator: CipherHelper.CipherKey,
            s: String?
        ): String? {
            return if (s == null) {
                null
            } else try {
                if (s.isEmpty()) "" else CipherHelper.encrypt(
                    seedGenerator,
                    s.toByteArray(Charsets.UTF_8)
                )
            } catch (e: Exception) {
                LOG.warn("Encryption failed", e)
                null
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(PayloadEncoder::class.java)
    }
}
