/*
 * Reports ad events to a remote log intake by building two records per call and passing both to
 * the inherited RemoteLogger.sendEvents. One record describes the ad, and the other describes the
 * SDK, the device and the consent state. A lazily created singleton, guarded by a synchronized
 * getter, carries the log token read from SdkInfo on first use. Each report reads SdkConfig,
 * consent data, ContextHolder, DeviceIdProvider, AppInfo and NetworkInfo afresh, so these must be
 * ready before the first call, and the application context must be set or the call throws.
 */
package app.ads.reporting;

import android.content.Context;
import android.os.Build;

import adcall.AdCallExtras;
import adcall.AdPlacement;
import adcall.AdSize;

import adevents.AdLogEvent;

import connectivity.NetworkInfo;

import device.AppInfo;
import device.ContextHolder;
import device.DeviceIdProvider;

import gpp.GppData;

import app.privacy.UsPrivacy;

import remotelog.LogType;
import remotelog.RemoteLogger;

import sdkcore.SdkConfig;
import sdkcore.SdkInfo;

import sdkevents.SdkLogEvent;

import tcf.TcfData;

import java.util.ArrayList;

public class AdEventReporter extends RemoteLogger {

    private static AdEventReporter instance;

    /**
     * The token is read only when the first instance is created; later token changes in SdkInfo
     * are not picked up.
     */
    public static synchronized AdEventReporter getInstance() {

        if (instance == null) {
            instance = new AdEventReporter(SdkInfo.getInstance().getLogToken());
        }

        return instance;
    }

    private AdEventReporter(String token) {

        // The intake address and its service, tag and source query parameters are fixed here, and
        // only the token varies.
        super("https://http-intake.logs.datadoghq.eu/v1/input/YOUR_DATADOG_CLIENT_TOKEN?&service=sdk&ddtags=display&ddsource=displaysdk", token);
    }

    public void reportAdEvent(
            LogType eventType,
            AdCallExtras extras,
            AdSize adSize,
            AdPlacement bid,
            AdSourceType adSourceType,
            boolean isFallback,
            boolean isBiddingWin
    ) {

        // A null bid is allowed: the placement id, extra parameters and format id are then passed
        // as null rather than omitted.
        final AdLogEvent adEvent = new AdLogEvent(
                extras,
                SdkConfig.getInstance().getSiteId(),
                adSourceType,
                isFallback,
                adSize,
                bid != null ? bid.getPlacementId() : null,
                bid != null ? bid.getExtraParameters() : null,
                bid != null ? bid.getFormatId() : null,
                SdkConfig.getInstance().getSessionId(),
                isBiddingWin
        );

        final GppData.GppVersion gppVersion;
        final String gppAsString;
        final String gppApplicableSectionIds;
        final boolean isGppSignalSet;

        // Each of the three consent signals below follows one pattern: when the object is absent,
        // its string fields become empty, its signal flag false and its version the matching
        // UNKNOWN constant, so an absent signal never passes null for these fields.
        final GppData gpp = SdkConfig.getInstance().getConsentData().getGpp();

        if (gpp != null) {
            gppAsString = gpp.getGppString();
            gppApplicableSectionIds = gpp.getApplicableSections();
            gppVersion = gpp.getVersion();
            isGppSignalSet = gpp.isSignalSet();
        }

        else {
            gppVersion = GppData.GppVersion.GPP_V_UNKNOWN;
            isGppSignalSet = false;
            gppAsString = "";
            gppApplicableSectionIds = "";
        }

        final String tcfAsString;
        final boolean isTcfSignalSet;
        final TcfData.TcfVersion tcfVersion;

        final TcfData tcf = SdkConfig.getInstance().getConsentData().getTcf();

        if (tcf != null) {
            tcfAsString = tcf.getTcfString();
            isTcfSignalSet = tcf.isSignalSet();
            tcfVersion = tcf.getVersion();
        }

        else {
            tcfAsString = "";
            isTcfSignalSet = false;
            tcfVersion = TcfData.TcfVersion.TCF_VERSION_UNKNOWN;
        }

        final String ccpaAsString;
        final boolean isCcpaSignalSet;
        final UsPrivacy.CcpaVersion usPrivacyVersion;

        final UsPrivacy usPrivacy = SdkConfig.getInstance().getConsentData().getUsPrivacy();

        if (usPrivacy != null) {
            ccpaAsString = usPrivacy.getPrivacyString();
            // The CCPA signal flag comes from isValid, whereas GPP and TCF use isSignalSet.
            isCcpaSignalSet = usPrivacy.isValid();
            usPrivacyVersion = usPrivacy.getCcpaVersion();
        }

        else {
            ccpaAsString = "";
            isCcpaSignalSet = false;
            usPrivacyVersion = UsPrivacy.CcpaVersion.CCPA_VERSION_UNKNOWN;
        }

        final Context context = ContextHolder.getApplicationContext();

        // This check runs before the SDK record is built because AppInfo needs the context; if it
        // throws, the ad record built above is dropped and nothing is sent.
        if (context == null) {
            throw new IllegalStateException("Application context is null and was not initialized");
        }

        // The source name and the 3090 value are constants; the SDK role is PRIMARY when SdkConfig
        // reports a primary SDK and SECONDARY otherwise.
        final SdkLogEvent sdkEvent = new SdkLogEvent(
                "displaysdk",
                SdkInfo.getInstance().getSdkVersion(),
                3090,
                SdkConfig.getInstance().getNetworkId(),
                DeviceIdProvider.getInstance().getDeviceId(),
                AppInfo.get(context).getName(),
                AppInfo.get(context).getVersion(),
                AppInfo.get(context).getBundleId(),
                Build.MODEL,
                Build.VERSION.RELEASE,
                SdkConfig.getInstance().getConsentData().getGdprApplies(),
                SdkConfig.getInstance().getConsentData().getGdprConsent(),
                gppAsString,
                gppApplicableSectionIds,
                gppVersion,
                isGppSignalSet,
                tcfAsString,
                isTcfSignalSet,
                tcfVersion,
                ccpaAsString,
                isCcpaSignalSet,
                usPrivacyVersion,
                NetworkInfo.getInstance().getConnectionType(),
                SdkConfig.getInstance().isPrimarySdk() ? SdkLogEvent.SdkRole.PRIMARY : SdkLogEvent.SdkRole.SECONDARY
        );

        // The ad record goes first and the SDK record second, and both are sent under the single
        // log type passed in.
        final ArrayList events = new ArrayList<>();

        events.add(adEvent);
        events.add(sdkEvent);

        super.sendEvents(eventType, events);
    }

    /**
     * Each source type carries an integer code, and fromCode reverses the mapping; any code
     * without its own constant, such as 7 or -5, returns UNKNOWN, whose code is -1.
     */
    public enum AdSourceType {

        NOAD(0),
        DIRECT(1),
        RTB(2),
        MEDIATION(3),
        BIDDING_WIN(4),
        UNKNOWN(-1);

        private int code;

        AdSourceType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static AdSourceType fromCode(int code) {
            switch (code) {

                case 0:
                    return NOAD;

                case 1:
                    return DIRECT;

                case 2:
                    return RTB;

                case 3:
                    return MEDIATION;

                case 4:
                    return BIDDING_WIN;

                default:
                    return UNKNOWN;
            }
        }
    }
}
