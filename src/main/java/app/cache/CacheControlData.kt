package app.cache

/**
 * Data together with the max age, in seconds, for which it may be cached.
 */
data class CacheControlData<T>(val data: T, val cacheControlMaxAgeInSeconds: Int) {
  /**
   * Unix time in milliseconds when this data expires, or null when no positive max age is set
   */
  val expiryMillis: Long? get() =
    if (cacheControlMaxAgeInSeconds > 0)
      /**
       * The 1000L keeps the math in Long, which avoids Int overflow above 2147483 seconds. 60
       * gives now plus 60000 ms, recomputed on every read.
       */
      System.currentTimeMillis() + cacheControlMaxAgeInSeconds * 1000L
    else null
}
