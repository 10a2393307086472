package ads2;

import ads.AdEnvironment;
import adsconfig.AdPlayerType;
import adsconfig.AdServerType;

import kotlin.coroutines.Continuation;

/**
 * Player state and actions used by the ad layer.
 */
public interface PlayerControls {

    boolean isReady();
    void toggleFullscreen();
    AdServerType getAdServerType();
    boolean isEnded();

    String getUrl();
    String getTitle();
    String getSubtitle();
    String getDescription();
    boolean isLive();
    boolean isFullscreen();
    boolean hasAds();

    /** The device's advertising id, sent as the ad requests' visitor id. */
    String getVisitorId();

    /** GDPR applicability and consent string of the ad requests. */
    String getGdpr();
    String getGdprConsent();

    /** Whether the ad requests carry the page-view and video-play random values. */
    boolean isRandomEnabled();

    /**
     * A Kotlin suspend function seen from Java; it may return the suspension marker rather than a
     * result.
     */
    Object loadItem(Continuation<? super String> continuation);

    AdEnvironment getEnvironment();
    AdPlayerType getAdPlayerType();
    void reset();


    /**
     * Static form of the interface's default method body, taking the receiver as $this.
     */
    abstract class PlayerControlsDefaults {

        /**
         * The default load does nothing and returns null at once, without suspending.
         */
        public static Object loadItemDefault(PlayerControls $this, Continuation continuation) {
            return null;
        }
    }
}
