/*
 * Streaming analytics request. The constructor layers player position, state, event, content and
 * consent entries onto the base parameter map. buildUrl adjusts the shared auth state's base URL,
 * adds the encoded visitor id, then hands off to the base join. The consent value stored under ct
 * also decides whether registerDeviceId adds a device id, and toString and getPlayState read
 * values back from the same map.
 */
package analytics;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import app.player.Player.ConsentStatus;
import app.player.Player.PlayerState;
import app.player.Player.ViewMode;
import auth.AuthState;
import app.analytics3.AppContext;
import streaming.StreamingTagImpl;

public class StreamingRequest extends BaseRequest {

    public StreamingRequest(StreamingTagImpl tag, PlayerState state, EventType eventType, boolean live, ViewMode viewMode) {
        super(tag, state.isEnded(), live);
        this.viewMode = viewMode;

        HashMap params = this.getParams();
        this.putParam("dom", tag.getAnalyticsId(), params);
        this.putParam("cmsPO", String.valueOf(tag.getCurrentPosition2()), params);
        this.putParam("cmsOP", String.valueOf(tag.getPreviousPosition()), params);

        // Compact view always reports the PLAY state code, whatever the player's real state, and
        // getPlayState later reads back that value.
        PlayerState playState = viewMode == ViewMode.COMPACT ? PlayerState.PLAY : state;
        this.putParam("cmsPS", String.valueOf(playState.getCode()), params);
        this.putParam("cmsMV", "5.3", params);
        this.putParam("cmsME", tag.getStreamUrl(), params);

        this.putParam("cmsDU", String.valueOf(tag.getCurrentPosition()), params);

        this.putParam("cmsPL", AppContext.deviceInfo.getPlatform(), params);
        this.putParam("cmsEV", eventType.getValue(), params);
        this.putParam("cmsSN", tag.getMediaName(), params);
        this.putParam("cmsS1", tag.getGenre(), params);
        this.putParam("cmsS2", tag.getContentType(), params);
        this.putParam("cmsS3", tag.getContentId(), params);
        this.putParam("cmsS4", tag.getAdUrl(), params);
        this.putParam("cmsS5", tag.getAdTag(), params);
        this.putParam("ct", tag.getConsentStatus().name().toLowerCase(), params);

        // The null check must come before isEmpty; empty extras are skipped.
        if (tag.getExtras() != null && !tag.getExtras().isEmpty()) {
            this.putParam("cstr", tag.getExtras(), params);
        }

        this.putParam("cs", (tag.isCasting() ? "1" : "0"), params);
        this.putParam("cmsGR", tag.getChannel(), params);
        this.putParam("cmsSD", String.valueOf(tag.getTagId()), params);

        // Compact view also tags the request with tt: "c" when live, "d" otherwise.
        if (viewMode == ViewMode.COMPACT) {
            this.putParam("tt", (this.live ? "c" : "d"), params);
        }
    }

    @Override
    public String buildUrl(AuthState authState, String visitorId, long timestampDiff) {

        // This swap to the secure URL happens before the value is saved below, so it stays in the
        // shared auth state after this call.
        if (authState.useSecureUrl) {
            authState.baseUrl = authState.getSecureUrl();
        }

        // A live compact-view request overrides the base URL with the fixed endpoint, after the
        // secure-URL choice, for this request only: the shared base URL is put back once built.
        String baseUrl = authState.baseUrl;
        if (this.viewMode == ViewMode.COMPACT && !isTestMode()) {
            authState.baseUrl = "https://c.estat.com/m/web/";
        }

        // ensure visitor id is properly encoded
        this.putParam("cmsVI", URLEncoder.encode(visitorId), this.getParams());

        String url = super.buildUrl(authState, URLEncoder.encode(visitorId), timestampDiff);
        authState.baseUrl = baseUrl;
        return url;
    }

    /**
     * Adds or replaces cmsRK with the given retry key.
     */
    public void setRetryKey(int retryKey) {
        this.putParam("cmsRK", String.valueOf(retryKey), this.getParams());
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void registerDeviceId(String did) {
        // Reads back the lowercase ct value and upper-cases it to find the constant, so only an
        // OPTIN consent records the did parameter; other statuses leave it out.
        ConsentStatus consentStatus = ConsentStatus.valueOf(((String)this.params.get("ct")).toUpperCase());
        if(consentStatus == ConsentStatus.OPTIN) {
            super.registerDeviceId(did);
        }

    }

    @Override
    public String toString() {
        // Turns cmsPS and cmsEV back into names; fromValue returns null for an unknown event
        // value, and Integer.valueOf throws if cmsPS is not a number.
        HashMap params = this.getParams();

        return String.format(Locale.getDefault(),
                "StreamingRequest Event( %s ) Type( %s ) Serial( %s ) Levels( %s / %s / %s / %s / %s ) Positions ( %s -> %s ) Device ID ( %s )",
                new Object[]{
                        PlayerState.fromCode((Integer.valueOf((String) params.get("cmsPS")))).name(),
                        EventType.fromValue((String) params.get("cmsEV")).name(),
                        this.getSerial(),
                        params.get("cmsS1"),
                        params.get("cmsS2"),
                        params.get("cmsS3"),
                        params.get("cmsS4"),
                        params.get("cmsS5"),
                        params.get("cmsOP"),
                        params.get("cmsPO"),
                        params.get("did")
                });
    }

    //region Getters

    public PlayerState getPlayState() {
        return PlayerState.fromCode(Integer.valueOf((String) this.getParams().get("cmsPS")));
    }

    //endregion

    //region Private Members

    private ViewMode viewMode;

    //endregion

    public enum EventType {
        EVENT("state"),
        POLLING("polling");

        private String value;

        EventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear scan by string value; returns null when nothing matches, such as "pause".
         */
        public static EventType fromValue(String val) {
            for (EventType type : EventType.values()) {
                if (type.getValue().equals(val)) {
                    return type;
                }
            }

            return null;
        }
    };

}
