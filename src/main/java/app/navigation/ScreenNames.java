/*
 * Turns a navigation destination id into a snake_case screen-name string, also reading the
 * argument bundle for two parameterised screens. The shared INSTANCE is the only way in, because
 * the constructor is private. screenName compares the id against the ResourceIds2 constants one by
 * one and returns the first match, so two screens sharing an id would both report the earlier
 * name. Ids that match nothing yield "unknown" rather than null.
 */
package app.navigation;

import android.os.Bundle;

import com.beltenia.rmcbfmplay.app.animation.AnimationFragment;
import com.beltenia.rmcbfmplay.app.animation.grid.GridAnimationFragment;

import kotlin.NoWhenBranchMatchedException;

import paging.ContentPagingDataType;

import logging.Logger2;
import logging.LoggerFactory;

import app.res.ResourceIds2;

public final class ScreenNames {

    public static final ScreenNames INSTANCE = new ScreenNames();

    public static final int MAX_SCREEN_ID = 8;

    // ── Screen name composition ───────────────────────────────────────────

    public final String screenName(
            int destinationId,
            Bundle arguments
    ) {
        if (destinationId == ResourceIds2.home) return "home";
        if (destinationId == ResourceIds2.browse) return "browse";
        if (destinationId == ResourceIds2.live) return "live";
        if (destinationId == ResourceIds2.search) return "search";
        if (destinationId == ResourceIds2.profile) return "profile";
        if (destinationId == ResourceIds2.guide) return "guide";
        // The animation screen appends the id read from the bundle: id "42" gives "animation_42",
        // and no id falls back to plain "animation".
        if (destinationId == ResourceIds2.animation) {
            String id = AnimationFragment.Companion.getAnimationId(arguments);
            return id != null ? "animation_" + id : "animation";
        }
        if (destinationId == ResourceIds2.gridAnimation) {
            // The grid screen is named after the content type stored in the bundle: Spot and Tile
            // append their own id, the other three kinds map to fixed names, and a missing type
            // gives plain "grid_animation".
            ContentPagingDataType<?> args = GridAnimationFragment.Companion.getContentType(arguments);
            if (args != null) {
                if (args instanceof ContentPagingDataType.Spot spot) {
                    return "grid_animation_spot_" + spot.getId();
                }
                if (args instanceof ContentPagingDataType.Tile tile) {
                    return "grid_animation_tile_" + tile.getId();
                }
                if (args instanceof ContentPagingDataType.TrustSpace) {
                    return "grid_animation_all_audience";
                }
                if (args instanceof ContentPagingDataType.ContinueWatching) {
                    return "grid_animation_continue_watching";
                }
                if (args instanceof ContentPagingDataType.Favorites) {
                    return "grid_animation_favorites";
                }
                // A content type outside the five handled kinds throws instead of returning a
                // name, so a new kind needs its own branch here.
                throw new NoWhenBranchMatchedException();
            }
            return "grid_animation";
        }
        if (destinationId == ResourceIds2.fipDetails) return "fip_details";
        if (destinationId == ResourceIds2.fipPlayer) return "fip_player";
        if (destinationId == ResourceIds2.trailer) return "trailer";
        if (destinationId == ResourceIds2.login) return "login";
        if (destinationId == ResourceIds2.subscribe) return "subscribe";
        if (destinationId == ResourceIds2.forgotPassword) return "forgot_password";
        if (destinationId == ResourceIds2.settings) return "settings";
        if (destinationId == ResourceIds2.recommendations) return "recommendations";
        if (destinationId == ResourceIds2.myAccount) return "my_account";
        if (destinationId == ResourceIds2.changePassword) return "change_password";
        if (destinationId == ResourceIds2.myInformation) return "my_information";
        if (destinationId == ResourceIds2.playerMode) return "player_mode";
        if (destinationId == ResourceIds2.help) return "help";
        if (destinationId == ResourceIds2.helpEpg) return "help_epg";
        if (destinationId == ResourceIds2.helpDetails) return "help_details";
        if (destinationId == ResourceIds2.reportIssue) return "report_issue";
        if (destinationId == ResourceIds2.version) return "version";
        if (destinationId == ResourceIds2.developerMode) return "developer_mode";
        // Fallback for any destination id not listed above, including ids from unrelated
        // resources.
        return "unknown";
    }

    // ── Logger ────────────────────────────────────────────────────────────

    private static final Logger2 LOG = LoggerFactory.getLogger(ScreenNames.class);

    private ScreenNames() {}
}
