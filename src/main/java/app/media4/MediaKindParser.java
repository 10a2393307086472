/*
 * Converts text to a MediaKind by testing SEASON, then SHOW, ignoring case; "season" yields
 * SEASON, while null or any other text yields null.
 */
package app.media4;

import kotlin.text.StringsKt;

public abstract class MediaKindParser {
    // Case-insensitive lookup; SEASON is checked before SHOW.
    public static final MediaKind parse(String value) {
        if (value == null) {
            return null;
        } else {
            MediaKind kind;
            if (StringsKt.equals((kind = MediaKind.SEASON).getValue(), value, true)) {
                return kind;
            } else {
                return StringsKt.equals((kind = MediaKind.SHOW).getValue(), value, true) ? kind : null;
            }
        }
    }
}
