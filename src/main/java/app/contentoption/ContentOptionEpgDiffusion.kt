/*
 * Holds one scheduled diffusion, deriving a reference id from a prefixed id and an on-air state
 * from the system clock.
 */
package app.contentoption

data class ContentOptionEpgDiffusion(private val id: String,
                                     private val title: String,
                                     val startDate: Long,
                                     val endDate: Long,
                                     private val duration: Int,
                                     val isLive: Boolean) {

    val referenceId: String?
        get() = if (id.startsWith("EpgRefDiffusion::")) {
            // Ids without the prefix give null; replace removes every occurrence of the prefix,
            // not only the leading one.
            id.replace("EpgRefDiffusion::", "")
        } else null

    val isOnAir: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            return startDate <= currentTime && currentTime <= endDate
        }
}
