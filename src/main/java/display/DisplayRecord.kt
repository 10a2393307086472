/*
 * Holds one display record as an immutable data class whose toString always returns an empty
 * string.
 */
package display

internal data class DisplayRecord(
    val id : String,
    val isVisible : Boolean = false,
    val isDisplayed : Boolean = false,
    val timestamp : Long,
    val count : Int,
    val displayedAtVersion: String,
    val priority : Int) {

    override fun toString(): String = ""
}
