package welbevia;

import j0.l_2;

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
    public final ButtonBrushes getBrushes(l_2 composer, int index) {
        return (ButtonBrushes) composer.o(
                WelbeViaDefaults.getLocalBrushes());
    }

    public final WelbeViaColors getColors(l_2 composer, int index) {
        return (WelbeViaColors) composer.o(
                WelbeViaDefaults.getLocalColors());
    }

    public final Spacing getSpacing(l_2 composer, int index) {
        return (Spacing) composer.o(
                WelbeViaDefaults.getLocalSizes());
    }

    /**
     * Reads the local returned by getLocalShape and casts it to ThemeConfig, so that local must
     * hold a ThemeConfig.
     */
    public final ThemeConfig getThemeConfig(l_2 composer, int index) {
        return (ThemeConfig) composer.o(
                WelbeViaDefaults.getLocalShape());
    }

    /**
     * Reads the local returned by getLocalIconStyle and casts it to WelbeViaShapes; a value of
     * another type fails with ClassCastException.
     */
    public final WelbeViaShapes getShapes(l_2 composer, int index) {
        return (WelbeViaShapes) composer.o(
                WelbeViaDefaults.getLocalIconStyle());
    }

    public final WelbeViaTypography getTypography(l_2 composer, int index) {
        return (WelbeViaTypography) composer.o(
                WelbeViaDefaults.getLocalBannerStyle());
    }
}
