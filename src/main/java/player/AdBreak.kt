/*
 * One ad break's name, type and time span; only endTimeMs is mutable.
 */
package player

data class AdBreak(
  val name: String,
  val type: AdBreakType,
  val description: String,
  val startTimeMs: Long,
  var endTimeMs: Long
)
