/*
 * Ceiling division: a loadSize of 50 with a pageSize of 20 gives 3; pageSize must be positive.
 */
package paging

object PagingHelper {

    /** Number of backend pages of [pageSize] items needed to cover [loadSize] items. */
    fun pageCount(loadSize: Int, pageSize: Int): Int = (loadSize + pageSize - 1) / pageSize
}
