/*
 * Entries carry no values, so a when used as an expression over them must list all eight or have
 * an else.
 */
package app.catalog2

/** The image shapes a screen asks for; app.display maps each to the catalogue's image types. */
enum class ImageFormat {
    FORMAT_16_9,
    FORMAT_2_3,
    FORMAT_1_1,
    FORMAT_LOGO,
    FORMAT_LOGO_HOME,
    FORMAT_PROGRAM_LOGO,
    FORMAT_BANNER,
    FORMAT_LARGE_BANNER,
}
