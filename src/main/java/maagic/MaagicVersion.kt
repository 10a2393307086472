/*
 * Only V2 exists, so every config asks for it.
 */
package maagic

/** Version of the ad server API an evvolix.AdLoaderConfig asks for. */
enum class MaagicVersion {
    V2,
}
