/*
 * Builds human-readable text about the device and its connection for the playback report. This
 * covers a network description from the active connection type and mobile subtype, the device
 * name, the first local IPv4 address, the public IP, and a label for the chosen video and audio
 * tracks. All members are static. The public-IP lookup keeps shared static state (a lazily built
 * HTTP client, the last address and its fetch time), so repeated calls reuse one cached value. The
 * fetch is asynchronous, so a call returns what was cached before it, and a fresh value only shows
 * up on a later call.
 */
package app.styles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.tracks.MultiLingualTrack;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

public abstract class DeviceInfo {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DeviceInfo.class);
    private static OkHttpClient httpClient;
    /**
     * Zero makes the first fetchPublicIp call always start a request, since 0 plus the cache
     * duration is far below the current epoch time.
     */
    private static long lastIpFetch = 0;
    /**
     * Returned until the first successful response arrives; failures overwrite it with the
     * localized unknown-IP label.
     */
    private static String publicIp = "unknown";
    static long ipCacheDuration = 600000; // 10 minutes = 600 seconds

    /**
     * Returns one of four kinds of text: the no-network label when there is no connected active
     * network, a Wi-Fi line with SSID, link speed and RSSI, a mobile line with a generation label
     * and the upper-cased operator name, or the disconnected label for any other connected type.
     */
    public static String describeNetwork(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null && info.isConnected())
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // Example: with link speed 72 and RSSI -55 the text is the Wi-Fi label, a space,
                // the SSID, " 72 Mbps   -55" (two trailing spaces from the details plus the
                // separator) and then the suffix label with no space before it.
                return context.getString(StringIds.wifiLabel)+" "+ getWifiDetails(context)+" "+ getWifiRssi(context)+ context.getString(StringIds.wifiSuffixLabel);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE ) {

                // Upper-cased with the default locale before being appended to every mobile label.
                String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toUpperCase();

                // The five subtypes listed first share the plain mobile label, LTE has its own,
                // and HSPAP, the EVDO/HSPA/UMTS group and the raw value 30 share the 3G label; any
                // other subtype gets the other-mobile label.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return context.getString(StringIds.mobileNetworkLabel)+" "+name; // non 3G
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return context.getString(StringIds.mobile3gLabel)+" "+name;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return context.getString(StringIds.mobileLteLabel)+" "+name;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case 30:
                        return context.getString(StringIds.mobile3gLabel)+" "+name;
                    default:
                        return context.getString(StringIds.mobileOtherLabel)+" "+name;
                }
            }
            else {
                return context.getString(StringIds.disconnectedLabel);
            }
        }
        else {
            return context.getString(StringIds.noNetworkLabel);
        }

    }

    /**
     * Avoids repeating the maker when the model already starts with it, case-sensitively: maker
     * "Maker" with model "Maker Z1" gives "Maker Z1", and model "Z1" also gives "Maker Z1".
     */
    public static String getDeviceName() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Re-checks the active network itself, so it yields an empty string if the connection is no
     * longer Wi-Fi by the time it runs; otherwise SSID, link speed and a trailing " Mbps  ".
     */
    private static String getWifiDetails(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifi = wifiManager.getConnectionInfo();
            return wifi.getSSID()+" "+wifi.getLinkSpeed()+" Mbps  ";

        }
        else {
            return "";
        }

    }

    /**
     * Built on first use and handed back afterwards, so all public-IP requests share one OkHttp
     * client and its connection pool.
     */
    private static OkHttpClient getHttpClient() {

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().build();
        }
        return httpClient;
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first
     * non-loopback IPv4 address as text, skipping IPv6; returns null when none is found or when
     * listing interfaces throws SocketException.
     */
    public static String getLocalIp() {

        try {
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements();) {

                for (Enumeration<InetAddress> ipAddressEnumeration = enumeration.nextElement().getInetAddresses(); ipAddressEnumeration.hasMoreElements();) {

                    InetAddress nextElement = ipAddressEnumeration.nextElement();
                    if (!nextElement.isLoopbackAddress() && nextElement instanceof Inet4Address)
                        return nextElement.getHostAddress();
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public static String fetchPublicIp(Context context) {

        // Example: after a success at time T the next request starts only once the clock passes T
        // + ipCacheDuration. Failures leave lastIpFetch unchanged, so every call after a failure
        // starts a new request.
        if (lastIpFetch + ipCacheDuration < System.currentTimeMillis()) {

            Request request = new Request.Builder()
                    .url("https://api.ipify.org")
                    .build();

            // enqueue runs the call on OkHttp's dispatcher, so both callback methods write the
            // static fields from a background thread after this method has already returned.
            getHttpClient().newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    publicIp = context.getString(StringIds.unknownIpLabel);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {

                    // A non-2xx status or a missing body is handled like a network failure and
                    // stores the unknown-IP label.
                    if (!response.isSuccessful() || response.body() == null) {
                        publicIp = context.getString(StringIds.unknownIpLabel);
                    } else {
                        // The whole body text becomes the address; only this path refreshes the
                        // fetch time.
                        publicIp = response.body().string();
                        lastIpFetch = System.currentTimeMillis();
                    }
                }
            });
        }
        return publicIp;
    }

    /**
     * Returns the signal strength reported by WifiInfo, or -1 when the active network is not a
     * connected Wi-Fi network.
     */
    private static int getWifiRssi(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wifiManager.getConnectionInfo();
            return wifi.getRssi();

        }
        else {
            return -1;
        }

    }

    /**
     * Returns an empty string when both tracks are null, and the single-track label with the video
     * name when only video is set. Otherwise it returns the pair label with the video name (or an
     * empty string if video is null) and the audio name.
     */
    public static String describeFormats(Context context, MultiLingualTrack videoFormat, MultiLingualTrack audioFormat, String formatNote) {

        String vfscript = "";

        if (videoFormat != null || audioFormat != null) {
            if (audioFormat == null) {
                vfscript = context.getString(StringIds.formatSingleLabel, videoFormat.getReadableName());
            }
            else {
                vfscript = context.getString(StringIds.formatPairLabel, videoFormat != null ? videoFormat.getReadableName() : "", audioFormat.getReadableName());
            }
        }

        if (!TextUtils.isEmpty(formatNote)) {
        }

        return vfscript;

    }

}
