/*
 * Turns text into an AspectRatio by comparing it, ignoring case, with each constant's value,
 * returning null for null or unmatched input.
 */
package app.media4;

import kotlin.text.StringsKt;

public abstract class AspectRatioParser {
    // Case-insensitive lookup in declaration order.
    public static final AspectRatio parse(String value) {
        if (value == null) {
            return null;
        } else {
            AspectRatio ratio;
            AspectRatio[] ratios = AspectRatio.values();

            // The first constant whose value matches wins, so "LOGO" returns RATIO_LOGO.
            for(int i = 0; i < ratios.length; ++i) {
                if (StringsKt.equals((ratio = ratios[i]).getValue(), value, true)) {
                    return ratio;
                }
            }
            return null;
        }
    }
}
