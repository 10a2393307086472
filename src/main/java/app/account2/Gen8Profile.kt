/*
 * Holds one profile's id, name, optional image, and its adult and active flags.
 */
package app.account2

data class Gen8Profile(
    val id: String,
    val name: String,
    val image: String?,
    val adult: Boolean,
    val active: Boolean
) {
    override fun toString() = "Gen8Profile(id=$id, name=$name, image=$image, adult=$adult, active=$active)"
}
