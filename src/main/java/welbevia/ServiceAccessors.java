package welbevia;

import androidx.compose.runtime.Composer;

public final class ServiceAccessors {

    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final ServiceAccessors INSTANCE = new ServiceAccessors();

    private ServiceAccessors() {}

    /**
     * The index argument is unused; the value comes from the composition local returned by
     * getLocalBrushes.
     */
    public final ButtonBrushes getBrushes(Composer composer, int index) {
        return (ButtonBrushes) composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaBrushes());
    }

    public final WelbeViaColors getColors(Composer composer, int index) {
        return (WelbeViaColors) composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaColors());
    }

    public final Spacing getSpacing(Composer composer, int index) {
        return (Spacing) composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaSpacing());
    }

    /**
     * Reads the local returned by getLocalShape and casts it to ThemeConfig, so that local must
     * hold a ThemeConfig.
     */
    public final ThemeConfig getThemeConfig(Composer composer, int index) {
        return (ThemeConfig) composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaConfig());
    }

    /**
     * Reads the local returned by getLocalIconStyle and casts it to WelbeViaShapes; a value of
     * another type fails with ClassCastException.
     */
    public final WelbeViaShapes getShapes(Composer composer, int index) {
        return (WelbeViaShapes) composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaShapes());
    }

    public final WelbeViaTypography getTypography(Composer composer, int index) {
        return (WelbeViaTypography) composer.consume(
                WelbeViaThemeKt.getLocalWelbeViaTypography());
    }
}
