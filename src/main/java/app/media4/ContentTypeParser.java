/*
 * Maps text to a ContentType by a case-insensitive scan of every constant's value, returning null
 * when the input is null or matches none; for example "Movie" yields MOVIE.
 */
package app.media4;

import kotlin.text.StringsKt;

public abstract class ContentTypeParser {
    // Case-insensitive lookup in declaration order.
    public static final ContentType parse(String value) {
        if (value == null) {
            return null;
        } else {
            ContentType type;
            ContentType[] types = ContentType.values();

            for(int i = 0; i < types.length; ++i) {
                if (StringsKt.equals((type = types[i]).getValue(), value, true)) {
                    return type;
                }
            }
            return null;
        }
    }
}
