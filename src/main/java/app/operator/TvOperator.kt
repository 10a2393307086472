/*
 * Each operator carries its lower-case provider name as its value.
 */
package app.operator

/** The TV box operators the app tells apart by their provider name. */
enum class TvOperator(val value: String) {
    FREE("free"),
    BYTEL("bytel"),
    SFR("sfr")
}
