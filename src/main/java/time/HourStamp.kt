package time

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/** The hour an image was asked in, as a Glide cache signature: images are fetched again each hour. */
data class HourStamp(val hour: Long) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(hour.toString().toByteArray(Key.CHARSET))
    }
}
