/*
 * Builds analytics tracking URLs from a player item. The constructor copies identifiers from the
 * item and fills a parameter map with device, consent and media-level values. Subclasses then add
 * their own entries through putParam. buildUrl adds the network type, plus a timestamp in test
 * mode, and joins all entries in sorted key order onto a base URL. The params map is shared state
 * that every put method and buildUrl itself change, so calling buildUrl again refreshes those
 * entries rather than starting over.
 */
package analytics;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import app.player.Player.ConsentStatus;
import app.player.PlayerItem;
import auth.AuthState;
import app.analytics3.AppContext;
import network.NetworkUtil;
import logging.Logger2;
import util.UidEncoder;

public abstract class BaseRequest implements Serializable {

    /**
     * The identifiers must be assigned before populateParams runs, because it reads crmId. Since
     * this constructor calls populateParams, a subclass override runs before that subclass's own
     * fields are set. The timestamp defaults to creation time in milliseconds.
     */
    public BaseRequest(PlayerItem playerItem, boolean ended, boolean live) {
        this.accountId = playerItem.getId();
        this.serial = playerItem.getSerial();
        this.crmId = playerItem.getCrmId();
        // secure holds the ended flag passed in; StreamingRequest passes the player state's
        // isEnded() here.
        this.secure = ended;
        this.live = live;
        this.params = this.populateParams(playerItem, new HashMap());
        this.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Maps the connection type to one of three labels: WiMAX and Wi-Fi give "Wifi", the mobile
     * variants give "Gsm", and any other value, such as Ethernet, keeps "Unknown".
     */
    protected static String getNetworkType(Context context) {
        String networkType = "Unknown";

        int cType = NetworkUtil.getConnectionType(context);
        switch (cType) {
            case ConnectivityManager.TYPE_WIMAX :
                networkType = "Wifi";
                break;
            case ConnectivityManager.TYPE_WIFI :
                networkType = "Wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE :
                networkType = "Gsm";
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS :
                networkType = "Gsm";
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL :
                networkType = "Gsm";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN :
                networkType = "Gsm";
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI :
                networkType = "Gsm";
                break;
        }
        return networkType;
    }

    public String buildUrl(AuthState authState, String visitorId, long timestampDiff) {

        StringBuilder url = new StringBuilder();
        // Test mode, meaning a request that is not live, targets the fixed endpoint instead of the
        // auth state's base URL; the serial becomes the path segment before the query.
        url.append(this.isTestMode()?"https://c.estat.com/m/web/":authState.baseUrl);
        url.append(this.serial);
        url.append("?");

        // The network type is looked up when the URL is built, not at construction, and overwrites
        // any earlier m_ntwk entry, so it reports the connection current at build time.
        this.putParam("m_ntwk", BaseRequest.getNetworkType(AppContext.getContext()), this.params);
        if(this.isTestMode()) {
            // Timestamp plus the clock offset, in whole seconds: 10500 ms with a diff of 1000
            // gives 11500 / 1000 = 11, with the fraction truncated.
            long ts = (this.timestamp + timestampDiff)/1000L;
            this.putParam("ts", String.valueOf(ts), this.params);
        }

        // Sorting by natural string order makes the query order deterministic; the order is
        // case-sensitive and not numeric, so "ml10" comes before "ml2".
        TreeMap orderedParams = new TreeMap(this.params);
        Set keyset = orderedParams.keySet();
        int index = 0;

        Iterator iter = keyset.iterator();
        while(iter.hasNext()) {
            String key = (String)iter.next();
            // An ampersand separates entries, so only the first key follows the question mark
            // directly.
            if(index > 0) {
                url.append("&");
            }

            url.append(key);
            url.append("=");

            // Only values are URL-encoded; keys are appended as they are. The put methods never
            // store a null value.
            String e1 = URLEncoder.encode((String)this.params.get(key));
            url.append(e1);

            ++index;
        }

        return url.toString();
    }

    /**
     * Fills the given map and returns it. The item's consent status is mapped by constant name to
     * the player's ConsentStatus, and valueOf throws IllegalArgumentException if no constant
     * matches.
     */
    protected HashMap populateParams(PlayerItem item, HashMap params) {
        // convert ConsentStatus to extern declaration
        ConsentStatus consentStatus = ConsentStatus.valueOf(item.getConsentStatus().name().toUpperCase());
        Point dimension = AppContext.deviceInfo.getScreenSize();

        this.putParam("tag_type", "apps", params);
        this.putParam("tn", "android", params);
        this.putParam("scp", "32", params);
        this.putParam("scw", String.valueOf(dimension.x), params);
        this.putParam("sch", String.valueOf(dimension.y), params);
        // A new random int for each request, which may be negative.
        this.putParam("n", String.valueOf(random.nextInt()), params);
        this.putParam("v", "7.0.1", params);

        // The encoded device uid is added only when consent is OPTIN.
        if(consentStatus == ConsentStatus.OPTIN) {
            this.putParam("uid", UidEncoder.encode(AppContext.getContext()), params);
        }

        this.putParam("crmid", this.crmId, params);
        this.putParam("ds", String.valueOf(AppContext.deviceInfo.getDisplayDensity()), params);
        this.putParam("m_os", AppContext.deviceInfo.getPlatform(), params);
        this.putParam("m_fw", Build.VERSION.RELEASE, params);

        // Each media-level and ms/mi value is cut to its first 256 characters; missing or empty
        // values add no key.
        int maxLength = 256;
        this.putLimitedParam("ml1", item.getMediaLevel1(), maxLength, params);
        this.putLimitedParam("ml2", item.getMediaLevel2(), maxLength, params);
        this.putLimitedParam("ml3", item.getMediaLevel3(), maxLength, params);
        this.putLimitedParam("ml4", item.getMediaLevel4(), maxLength, params);
        this.putLimitedParam("ml5", item.getMediaLevel5(), maxLength, params);
        this.putLimitedParam("ml6", item.getMediaLevel6(), maxLength, params);
        this.putLimitedParam("ml7", item.getMediaLevel7(), maxLength, params);
        this.putLimitedParam("ml8", item.getMediaLevel8(), maxLength, params);
        this.putLimitedParam("ml9", item.getMediaLevel9(), maxLength, params);
        this.putLimitedParam("ml10", item.getMediaLevel10(), maxLength, params);
        this.putLimitedParam("ml11", item.getMediaLevel11(), maxLength, params);
        this.putLimitedParam("msCid", item.getMsCid(), maxLength, params);
        this.putLimitedParam("msDm", item.getMsDm(), maxLength, params);
        this.putLimitedParam("msCh", item.getMsCh(), maxLength, params);
        this.putLimitedParam("miCh", item.getMiCh(), maxLength, params);
        return params;
    }

    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    public void setDeviceId(String did) {
        this.deviceId = did;
    }

    /**
     * A maxLength of zero or less disables truncation; otherwise a 300-character value keeps
     * characters 0 to 255. Null or empty values are ignored, so they neither add a key nor remove
     * one already set.
     */
    protected void putLimitedParam(String key, String value, int maxLength, HashMap params) {
        if(value != null && !value.equals("")) {
            if(maxLength > 0) {
                int chars = Math.min(maxLength, value.length());
                value = value.substring(0, chars);
            }

            params.put(key, value);
        }
    }

    /**
     * Untruncated put, through the -1 length.
     */
    protected void putParam(String key, String value, HashMap params) {
        this.putLimitedParam(key, value, -1, params);
    }

    public abstract boolean isValid();

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return this.contentId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSerial() {
        return this.serial;
    }

    /**
     * Stores the device id as the did query parameter; setDeviceId only sets the field, while this
     * method puts the id into the URL.
     */
    public void registerDeviceId(String did) {
        this.putParam("did", did, this.params);
        Logger2.getInstance().debug("estat", "setup DID : " + (String)this.params.get("did"));
    }

    public boolean isSecure() {
        return this.secure;
    }

    protected HashMap getParams() {
        return this.params;
    }

    public String getClientId() {
        return this.clientId;
    }

    public int getAccountId() {
        return this.accountId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Test mode is any non-live request; it switches buildUrl to the fixed endpoint and adds ts.
     */
    public boolean isTestMode() {
        return !this.live;
    }

    /**
     * One generator shared by all requests for the n parameter.
     */
    private static transient Random random = new Random();

    protected long timestamp;
    protected String deviceId;
    protected String clientId;
    protected String contentId;
    protected int accountId;
    protected String serial;
    protected String crmId;
    protected boolean secure;
    protected boolean live;

    /**
     * Raw map of parameter name to String value that becomes the query string; getParams hands
     * this same map to subclasses.
     */
    protected HashMap params;
}
