package app.cache

/**
 * Data together with the max age, in seconds, for which it may be cached.
 */
data class CacheControlData<T>(val data: T, val cacheControlMaxAgeInSeconds: Int) {
  /**
   * Unix time in milliseconds when this data expires, or null when no positive max age is set
   */
  val expiryMillis: Long? =
    if (cacheControlMaxAgeInSeconds > 0)
      /**
       * The 1000L keeps the math in Long, which avoids Int overflow above 2147483 seconds. 60
       * gives the construction time plus 60000 ms, computed once.
       */
      System.currentTimeMillis() + cacheControlMaxAgeInSeconds * 1000L
    else null
}
