/*
 * Records a feature's version and when it last changed, as a Long.
 */
package entity

data class LastUpdateEntity (
    val feature: String,
    val version: String,
    val lastUpdate: Long
)
