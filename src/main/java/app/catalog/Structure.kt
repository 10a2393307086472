package app.catalog

/**
Structure catalog model
 */
data class Structure(
	val id: String,
	val title: String,
	val storeId: String?,
	val menus: List<Any>,
	val spots: List<Spot>,
	var expirationDate: Long?
)
