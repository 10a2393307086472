/*
 * Builds two fixed byte keys from character arithmetic the first time each is requested, and
 * caches them in fields. Each key is exposed through a CipherHelper.CipherKey object whose getKey
 * calls back into deriveKey. The primary and secondary paths differ only in the formula used and
 * the field they cache into.
 */
package app.storage

object CipherKeys {
    @JvmStatic
    fun getSecondarySource(): CipherHelper.CipherKey {
        return secondarySource
    }

    private val primarySource: CipherHelper.CipherKey = object : CipherHelper.CipherKey {
        override fun getKey(): ByteArray {
            return getPrimaryKey()
        }
    }

    @JvmStatic
    fun getPrimarySource(): CipherHelper.CipherKey {
        return primarySource
    }

    private val secondarySource: CipherHelper.CipherKey = object : CipherHelper.CipherKey {
        override fun getKey(): ByteArray {
            return getSecondaryKey()
        }
    }

    /**
     * Keys derived on first use.
     */
    private var cachedSecondaryKey: ByteArray? = null
    private var cachedPrimaryKey: ByteArray? = null

    @JvmStatic
    fun getPrimaryKey(): ByteArray {
        return deriveKey(true)
    }

    @JvmStatic
    fun getSecondaryKey(): ByteArray {
        return deriveKey(false)
    }

    private fun deriveKey(primary: Boolean): ByteArray {
        var bytes = if (primary) cachedPrimaryKey else cachedSecondaryKey
        if (bytes == null) {
            val key = CharArray(17)

            // key characters come from fixed offsets; padding is trimmed below
            for (i in 0..15) {
                if (primary) {
                    // Primary positions above 9 become spaces, so only the first ten computed
                    // characters can survive the trim below.
                    key[i] = if (i > 9) ' ' else (57 - i).toChar()
                } else {
                    key[i] = (if (i > 5) 63 - i else 102 - i).toChar()
                }
            }

            // The trim removes every leading and trailing char with code at or below a space,
            // which covers the padding spaces and the unset last slot.
            bytes = String(key).trim { it <= ' ' }.toByteArray(Charsets.UTF_8)
            if (!primary) {
                cachedSecondaryKey = bytes
            } else {
                cachedPrimaryKey = bytes
            }
        }

        return bytes!!
    }
}
