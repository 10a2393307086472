/*
 * Builds short season/episode labels such as "S2 | E5" and decides whether a status may notify at
 * the current device hour. label hands off to formatLabel only when the kind is ItemKind.EPISODES
 * and returns null for any other kind. The default-argument bridge fills in omitted values before
 * calling label.
 */
package app.media;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Calendar;

import app.catalog2.ItemKind;

/**
 * Helpers to build episode labels (S1, E2 ...) and to check the notification time window for a status.
 */
public final class EpisodeLabel {
    public static final EpisodeLabel INSTANCE = new EpisodeLabel();

    // Kotlin default-arguments bridge: bits 2, 4 and 8 of the mask select the default values
    public static String label$default(EpisodeLabel episodeLabel, ItemKind itemKind, Integer season, Integer episode, boolean withDelimiter, int mask, Object marker) {
        // For example, mask 6 nulls both season and episode, so formatLabel sees a null episode
        // and the label comes out null.
        return episodeLabel.label(itemKind, (mask & 2) != 0 ? null : season, (mask & 4) != 0 ? null : episode, (mask & 8) != 0 ? true : withDelimiter);
    }

    @Nullable
    public final String label(@Nullable ItemKind itemKind, @Nullable Integer season, @Nullable Integer episode, boolean withDelimiter) {
        String str;

        if (itemKind == ItemKind.EPISODES) {
            str = formatLabel(season, episode, withDelimiter);
        } else {
            str = null;
        }
        return str;
    }

    /**
     * For status 4 or 5, returns true only between 22:30 and 05:00 (device time).
     * Any other status returns true.
     */
    public final boolean allowsNotification(@Nullable Integer status) {
        Calendar now;
        int hour;
        int minutes;
        boolean retval = true;

        if ((status != null && status == 4) || (status != null && status == 5)) {
            now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minutes = now.get(Calendar.MINUTE);

            // The window wraps past midnight. At 23:10 and 04:59 this returns true, while 05:00
            // and 22:29 return false.
            retval = ((hour == 22 && minutes >= 30) || hour > 22 || hour < 5);
        }

        return retval;
    }

    private EpisodeLabel() {
    }

    @Nullable
    public final String formatLabel(@Nullable Integer season, @Nullable Integer episode, boolean prefixDelimter) {
        String str;
        String str2 = "";
        // A null episode gives null even when a season is set, because the season part is only
        // built inside this branch.
        if (episode != null) {
            if (season != null && season > 0) {
                str2 = "S" + season;
            }
            // A zero or negative episode leaves only the season part, so season 3 with episode 0
            // gives "S3".
            if (episode > 0) {
                // The separator goes only between two parts. Season 0 with episode 4 gives "E4"
                // whatever the flag, and season 2, episode 5 without the flag gives "S2E5".
                if (prefixDelimter && !TextUtils.isEmpty(str2)) {
                    str2 = str2 + " | ";
                }
                str2 = str2 + 'E' + episode.intValue();
            }
        }
        // An empty result becomes null, so callers never receive an empty label.
        if (str2.length() == 0) {
            str = null;
        } else {
            str = str2;
        }
        return str;
    }
}
