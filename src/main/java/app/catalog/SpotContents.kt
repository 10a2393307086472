/*
 * Holds a catalog spot's optional display fields, untyped contents and a mutable expiration time.
 */
package app.catalog

data class SpotContents(
	val id : String,
    val title : String?,
    val source : String?,
    val feature: String?,
    val layout : Layout?,
    val contents : List<Any>,
    var expirationDate : Long? = null)
