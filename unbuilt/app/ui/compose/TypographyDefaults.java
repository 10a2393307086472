/*
 * Builds two Compose Typography sets once, at class load, from gradient brushes, AppColors and
 * Palette.scheme, and hands them out through static getters. Both sets are filled by position:
 * four leading nulls, nine TextStyle entries, two nulls, then 24591 and null. The brushes are
 * created first because the styles read them during the same static initialization.
 */
package app.ui.compose;

import font.BrushesKt;
import font.GradientBrush;
import font.GradientStopFactory;
import font.Palette;

import androidx.compose.material3.Typography;

import app.res.OtherResourceIds;

import androidx.compose.ui.text.TextStyle;

import androidx.compose.ui.unit.TextUnitKt;

/**
 * Holds only static state, all built when the class first initializes, so AppColors,
 * Palette.scheme and OtherResourceIds must be usable at that point.
 */
public abstract class TypographyDefaults {

    /**
     * A gradient of three stops built from otherResIdC, otherResIdA and otherResIdB. The first
     * stop passes no palette color and 14, and the other two pass the primary and secondary colors
     * with 12. Every style in both sets except the first uses it.
     */
    private static final GradientBrush fontFamilies = BrushesKt.gradient(
            GradientStopFactory.create(OtherResourceIds.otherResIdC, null, 0, 0, 14, null),
            GradientStopFactory.create(OtherResourceIds.otherResIdA, Palette.scheme.getPrimary(), 0, 0, 12, null),
            GradientStopFactory.create(OtherResourceIds.otherResIdB, Palette.scheme.getSecondary(), 0, 0, 12, null));

    /**
     * A single-stop gradient from otherResIdD with the primary palette color; only the first
     * TextStyle in each set uses it.
     */
    private static final GradientBrush defaultFontFamily = BrushesKt.gradient(
            GradientStopFactory.create(OtherResourceIds.otherResIdD, Palette.scheme.getPrimary(), 0, 0, 12, null));

    /**
     * Gives callers outside the typography sets the same brush the first style uses.
     */
    public static final GradientBrush getDefaultFontFamily() {
        return defaultFontFamily;
    }

    /**
     * The nine styles step down in size: 28, 24, 20, 18, 16, 14, 12 and 10 sp, then a final 14 sp
     * entry. The first two pass 0L as the eighth argument where the rest pass 0 sp. The sixth to
     * eighth take the tertiary color and set the eighteenth argument to 18, 18 and 13 sp. The
     * eighth alone starts with AppColors' secondary color instead of surface. The trailing int
     * differs across these groups and is passed as given.
     */
    private static final Typography typography = new Typography(
        null,
        null,
        null,
        null,
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(28), Palette.scheme.getPrimary(), null, null, defaultFontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(24), Palette.scheme.getPrimary(), null, null, fontFamilies, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(20), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(18), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(16), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(14), Palette.scheme.getTertiary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(18), null, null, null, 0, 0, null, 16645976, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(12), Palette.scheme.getTertiary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(18), null, null, null, 0, 0, null, 16645976, null),
        new TextStyle(AppColors.getSecondary(), TextUnitKt.getSp(10), Palette.scheme.getTertiary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(13), null, null, null, 0, 0, null, 16645976, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(14), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        null,
        null,
        24591,
        null
        );

    /**
     * Same arguments as typography except the seventh style, which is 14 sp instead of 12, so its
     * sixth and seventh entries match. Any other edit to typography must be copied here to keep
     * that one-entry difference.
     */
    private static final Typography largeTypography = new Typography(
        null,
        null,
        null,
        null,
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(28), Palette.scheme.getPrimary(), null, null, defaultFontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(24), Palette.scheme.getPrimary(), null, null, fontFamilies, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(20), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(18), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(16), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(14), Palette.scheme.getTertiary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(18), null, null, null, 0, 0, null, 16645976, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(14), Palette.scheme.getTertiary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(18), null, null, null, 0, 0, null, 16645976, null),
        new TextStyle(AppColors.getSecondary(), TextUnitKt.getSp(10), Palette.scheme.getTertiary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(13), null, null, null, 0, 0, null, 16645976, null),
        new TextStyle(AppColors.getSurface(), TextUnitKt.getSp(14), Palette.scheme.getPrimary(), null, null, fontFamilies, null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777048, null),
        null,
        null,
        24591,
        null
    );

    /**
     * Returns the set whose seventh style is 14 sp.
     */
    public static final Typography getLargeTypography() {
        return largeTypography;
    }

    /**
     * Returns the default set, whose seventh style is 12 sp.
     */
    public static final Typography getTypography() {
        return typography;
    }

}
