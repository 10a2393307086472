package entity

/** An account's values (key to value) as one source ([origin]) gave them. */
data class AccountDataValues(val origin: String, val values: Map<String, String>)
