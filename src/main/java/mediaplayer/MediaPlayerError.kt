package mediaplayer

/** A player failure, by its code. */
class MediaPlayerError(val code: Int, cause: Throwable? = null) : Exception("player error $code", cause)
