package app.store.entity

import java.util.Date

/** The signed-in account's token (table `token`, one row per login) and when it was kept. */
data class Token(val login: String, val token: String, val lastUpdate: Date)
