/*
 * Defines the app's colors as packed long values and builds one ColorScheme from them at class
 * load. Surface and onSurface are read from ColorSchemes.palette, the rest come from fixed ARGB
 * literals through ColorKt.Color, and static getters hand them out.
 */
package app.ui.compose;

import androidx.compose.ui.graphics.ColorKt;
import graphics.ColorSchemes;

import androidx.compose.material3.ColorScheme;
import material.ColorSchemeFactory;

public abstract class AppColors {
    /**
     * Read during static initialization, so ColorSchemes.palette must be ready before AppColors is
     * first touched.
     */
    private static final long surface = ColorSchemes.palette.getSurface();
    private static final long onSurface = ColorSchemes.palette.getOnSurface();

    private static final long primary = ColorKt.Color(0xFF14181DL);
    private static final long secondary = ColorKt.Color(0xFF9F9F9FL);
    private static final long tertiary = ColorKt.Color(0xFF2B2F34L);
    private static final long outline = ColorKt.Color(0xFF222730L);
    private static final long error = ColorKt.Color(0xFF5320DDL);
    private static final long divider = ColorKt.Color(0xFF7E4EFFL);

    public static final long getOnSurface() {
        return onSurface;
    }

    // Surface colors
    public static final long getSurface() {
        return surface;
    }

    /**
     * Declared below surface, primary and outline so they are already set when this runs; placed
     * above them, it would read 0L. The arguments are positional and passed as given.
     */
    private static final ColorScheme typography = ColorSchemeFactory.create(
            getSurface(),
            0L, 0L, 0L, 0L,
            getSurface(),
            0L, 0L, 0L, 0L, 0L, 0L, 0L,
            primary,
            surface,
            outline,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            -57378, 15, null);

    public static final ColorScheme getTypography() {
        return typography;
    }

    public static final long getPrimary() {
        return primary;
    }
    public static final long getSecondary() {
        return secondary;
    }
    public static final long getTertiary() {
        return tertiary;
    }
    public static final long getError() {
        return error;
    }
}
