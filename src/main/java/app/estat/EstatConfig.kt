package app.estat

/** Where the eStat ids file is read: `<baseUrl><packageName>/conf/<version>/estat_ids.json`. */
data class EstatConfig(val baseUrl: String, val packageName: String, val version: String)
