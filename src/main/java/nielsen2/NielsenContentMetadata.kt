/*
 * Holds the per-asset values that the tracker copies into the content JSON passed to loadMetadata.
 */
package nielsen2

data class NielsenContentMetadata(
    val subBrand: String,
    val assetId: String,
    val program: String,
    val title: String,
    val length: Int,
    val cliCh: String,
    val cliCn: String,
    val nolP1: String,
    val nolP2: String,
    val nolP3: String,
    val nolP4: String,
    val nolP5: String,
    val nolP6: String,
    val domain: String,
)
