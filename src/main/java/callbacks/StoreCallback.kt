/*
 * A single lookup from a store id to a Store, which may be null.
 */
package callbacks

import app.catalog.Store

/** Looks up a store (its name, logo and colours) for the thumbnails and rails a screen shows. */
interface StoreCallback {
    fun getStore(storeId: String): Store?
}
