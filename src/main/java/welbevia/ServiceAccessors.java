/*
 * Reads the WelbeVia theme values from the current composition through a single shared instance:
 * brushes, colors, spacing, config, shapes and typography. Each getter calls Composer.consume on
 * one composition local exposed by WelbeViaThemeKt. It therefore returns the value supplied by the
 * nearest enclosing provider of that local.
 */
package welbevia;

import androidx.compose.runtime.Composer;

public final class ServiceAccessors {

    /**
     * The sole instance; the private constructor below stops any other from being made.
     */
    public static final ServiceAccessors INSTANCE = new ServiceAccessors();

    private ServiceAccessors() {}

    public final ButtonBrushes getBrushes(Composer composer, int index) {
        return composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaBrushes());
    }

    public final WelbeViaColors getColors(Composer composer, int index) {
        return composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaColors());
    }

    public final Spacing getSpacing(Composer composer, int index) {
        return composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaSpacing());
    }

    public final ThemeConfig getThemeConfig(Composer composer, int index) {
        return composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaConfig());
    }

    public final WelbeViaShapes getShapes(Composer composer, int index) {
        return composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaShapes());
    }

    public final WelbeViaTypography getTypography(Composer composer, int index) {
        return composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaTypography());
    }
}
