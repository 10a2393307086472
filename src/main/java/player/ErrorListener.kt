package player

import player.media.PlayerError

/**
 * Every callback has an empty default body, so implementers override only the ones they use.
 */
interface ErrorListener {
  /**
   * Retry count updated
   *
   * @param count
   * @param maximumCount
   */
  fun onRetryCount(count: Int, maximumCount: Int?) { /*NO-OP*/
  }

  /**
   * Called when a playback error occurs and this provides the type of error that occurred.
   *
   * @param mediaPlayerError
   */
  fun onError(mediaPlayerError: PlayerError) { /*NO-OP*/
  }

  /**
   * Called when a runtime error occurs and this provides the exception
   *
   * @param mediaPlayerError
   * @param exception
   */
  fun onErrorWithException(
    mediaPlayerError: PlayerError,
    exception: Exception
  ) { /*NO-OP*/
  }
}
