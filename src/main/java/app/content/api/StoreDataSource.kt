package app.content.api

import app.catalog.Store

/** The stores the catalogue knows (app.content.sync.StoreRepository). */
interface StoreDataSource {
    fun getStore(storeId: String): Store?
}
