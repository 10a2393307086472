/*
 * Implemented by the grid screen; DataPagingSource calls both methods on the main thread.
 */
package paging

import app.catalog.Layout

/** What a paged grid tells its screen once its first page is in. */
interface PagingCallbacks {

    interface ItemCallback {
        fun onLayoutChanged(layout: Layout)

        fun onTitleSelected(title: String)
    }
}
