/*
 * Translates a nullable numeric episode status into the matching MediaStatus constant, returning
 * null for any code outside the mapped range.
 */
package app.media;

import androidx.annotation.Nullable;

import app.MediaStatus;

/**
 * Maps status codes 2 to 5 to their MediaStatus values; a missing status counts as 1.
 */
public final class StatusMapper {
    public static final StatusMapper INSTANCE = new StatusMapper();

    @Nullable
    public final Integer mapStatus(@Nullable Integer episodeStatus) {
        Integer retVal;
        // A null status defaults to 1, which has no mapping, so a null input also returns null.
        int i = episodeStatus != null ? (int) episodeStatus : 1;

        if (i == 2) {
            retVal = MediaStatus.STATUS_2;
        } else if (i == 3) {
            retVal = MediaStatus.STATUS_3;
        } else if (i == 4) {
            retVal = MediaStatus.STATUS_4;
        } else if (i == 5) {
            retVal = MediaStatus.STATUS_5;
        } else {
            retVal = null;
        }

        return retVal;
    }

    private StatusMapper() {
    }
}
