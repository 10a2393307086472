/*
 * Carries one page of results with its page number, page size and count, compared field by field.
 * Because results holds Any, list equality depends on each element's own equals.
 */
package app.catalog

class PagedResults(
    val page: Int,
    val size: Int,
    val count: Int,
    val results: List<Any>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PagedResults) return false

        if (page != other.page) return false
        if (size != other.size) return false
        if (count != other.count) return false
        if (results != other.results) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from page directly, since an Int's hash is its own value.
        var result = page
        result = 31 * result + size
        result = 31 * result + count
        result = 31 * result + results.hashCode()
        return result
    }

    override fun toString(): String {
        return "PagedResults(page=$page, size=$size, count=$count, results=$results)"
    }

}
