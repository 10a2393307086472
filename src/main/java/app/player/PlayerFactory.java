/*
 * Static entry points for players. configure initialises AppContext with an application context
 * and an account. createPlayer builds a StreamingTagImpl, passing every argument to its
 * constructor in the same order.
 */
package app.player;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import streaming.StreamingTagImpl;
import app.analytics3.AppContext;

public abstract class PlayerFactory {

    private static volatile ConcurrentHashMap instances = new ConcurrentHashMap<>();

    public static Player createPlayer(String s, String s2, int i, String s3, int i2, Player.PlaybackType playbackType, Player.PositionProvider positionProvider, Player.StateProvider stateProvider, Player.MediaInfoBuilder mediaInfoBuilder, Player.ConsentStatus consentStatus) {
        // Each call returns a new instance; nothing here reuses an earlier player.
        return new StreamingTagImpl(s, s2, i, s3, i2, playbackType, positionProvider, stateProvider, mediaInfoBuilder, consentStatus);

    }

    public static void configure(Context application, String account) {
        AppContext.init(application, account);
    }

}
