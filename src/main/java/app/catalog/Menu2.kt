/*
 * Pairs a menu id with its title as a plain value that is compared and hashed on both fields and
 * has no parcelling support.
 */
package app.catalog

class Menu2(
    val id: String,
    val title: String,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Menu2) return false

        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "Menu(id=$id, title=$title)"
    }

}
