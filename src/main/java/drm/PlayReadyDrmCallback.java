package drm;

import android.net.Uri;

import com.dalrera.android.services.common.api.data.DataError;
import com.welvelia.android.drm.PlayReadyLibrary;

import app.error.ServiceCallTrace;
import app.media3.DrmConfig;
import app.playback2.MediaEventDispatcher;

import org.slf4j.Logger;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceInputStream;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.StatsDataSource;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.MediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import errors.DrmErrorMapper;
import profiling.Profiler;

/**
 * Mediaplayer drm callback for playready
 */
public class PlayReadyDrmCallback implements MediaDrmCallback {

    private static final Logger logger = org.slf4j.LoggerFactory.getLogger(PlayReadyDrmCallback.class);
    private static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private final MediaEventDispatcher eventListener;
    private final DrmConfig reporter;
    private final DataSource.Factory dataSourceFactory;
    private final Map<String, String> sessionData;
    private final File drmDir;
    private final OkHttpClient playReadySession;

    /**
     * Constructor
     *
     * @param eventListener      a player analytics listener
     * @param dataSourceFactory  a DataSource.Factory instance
     * @param cacheDir           a root dir (used for playready storage)
     * @param reporter           a reporter to DataError reporting toolbelt
     */
    public PlayReadyDrmCallback(MediaEventDispatcher eventListener, DataSource.Factory dataSourceFactory, File cacheDir, DrmConfig reporter) {
        Profiler.start();
        this.eventListener = eventListener;
        this.reporter = reporter;
        this.dataSourceFactory = dataSourceFactory;
        this.sessionData = new HashMap<>();
        this.drmDir = new File(cacheDir, "drm");
        this.playReadySession = reporter.getOkHttpClientBuilder().cache(null).build();
        Profiler.stop();
    }

    /**
     * Re-init playready
     *
     * @param reinstall passed to the library initialization as its reinstall flag
     */
    private void reinitPlayReady(boolean reinstall) {
        File playReadyDir = new File(drmDir, "playready");
        try {
            // Releasing first is needed because init on an already initialized library would not
            // apply the reinstall flag to a fresh state.
            PlayReadyLibrary.releasePlayReadyLibrarySync(playReadyDir); // Release the library before initializing it again
            PlayReadyLibrary.initPlayReadyLibrarySync(playReadyDir, reinstall);
        } catch (PlayReadyLibrary.PlayReadyException ignore) {
        }
    }

    /**
     * Performs an http POST request, following 307/308 redirects.
     *
     * @param dataSourceFactory a DataSource.Factory instance
     * @param url               a Url
     * @param body              request body
     * @param requestParameters request parameter
     * @return the response data.
     * @throws MediaDrmCallbackException if an error occurred reading data from the stream.
     */
    private static byte[] executeHttpRequest(DataSource.Factory dataSourceFactory, String url,
                                             byte[] body, Map<String, String> requestParameters) throws MediaDrmCallbackException {
        StatsDataSource dataSource = new StatsDataSource(dataSourceFactory.createDataSource());
        DataSpec dataSpec = new DataSpec.Builder()
                .setUri(url)
                .setHttpRequestHeaders(requestParameters)
                .setHttpMethod(2)
                .setHttpBody(body)
                .setFlags(1)
                .build();

        int redirectCount = 0;
        try {
            DataSpec currentDataSpec = dataSpec;
            while (true) {
                DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, currentDataSpec);
                try {
                    return Util.toByteArray(inputStream);
                } catch (HttpDataSource.InvalidResponseCodeException e) {
                    // Check for cross domain redirect
                    String redirectUrl = getRedirectLocation(e, redirectCount);
                    if (redirectUrl == null) {
                        throw e;
                    }
                    redirectCount++;
                    // Only the URL is replaced; the POST method and body of the previous spec
                    // carry over to the redirected request.
                    currentDataSpec = currentDataSpec.buildUpon().setUri(redirectUrl).build();
                } finally {
                    // The stream is closed on every iteration, including before following a
                    // redirect, so each attempt opens a fresh connection on the same data source.
                    Util.closeQuietly(inputStream);
                }
            }
        } catch (Exception e) {
            // Any failure, including a rethrown non-redirect HTTP error, is wrapped with the
            // original spec and the last URI, headers and byte count of the data source.
            throw new MediaDrmCallbackException(dataSpec, Assertions.checkNotNull(dataSource.getLastOpenedUri()), dataSource.getResponseHeaders(), dataSource.getBytesRead(), e);
        }
    }

    /**
     * Return the Location header, if it's a 307/308 redirect and fewer than 5 redirects were followed
     *
     * @param e a http exception
     * @param redirectCount number of already performed redirects
     * @return a url or null if it's not a redirect
     */
    private static String getRedirectLocation(HttpDataSource.InvalidResponseCodeException e, int redirectCount) {
        // At most 5 redirects are followed: with redirectCount at 5 a sixth 307/308 yields null
        // and the original HTTP error is rethrown.
        if ((e.responseCode == 307 || e.responseCode == 308) && redirectCount < 5) {
            Map<String, List<String>> headers = e.headerFields;
            if (headers != null) {
                // The lookup is case sensitive, so a header map keyed as "location" yields no
                // redirect.
                List<String> locationHeaders = headers.get("Location");
                if (locationHeaders != null && !locationHeaders.isEmpty()) {
                    return locationHeaders.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Ensure that PlayReadyLibrary is initialized, reinstalling it if the initialization fails.
     */
    private void ensureLibraryInitialized() {
        final File mPlayReadyDrmDir = new File(drmDir, "playready");
        try {
            PlayReadyLibrary.initPlayReadyLibrarySync(mPlayReadyDrmDir, false);
        } catch (PlayReadyLibrary.PlayReadyException e) {
            // A failed plain init is followed by a full reinstall; any failure of that reinstall
            // is ignored here.
            this.reinitPlayReady(true);
        }
    }

    /**
     * @param uuid    the UUID of the content protection scheme.
     * @param request the request.
     * @return the provisioning response data.
     * @throws MediaDrmCallbackException if a problem occurred executing the provisioning request.
     */
    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        // The signed request data is appended as a query parameter, which assumes the default URL
        // already contains a query string.
        String url = request.getDefaultUrl() + "&signedRequest=" + Util.fromUtf8Bytes(request.getData());
        Profiler.start();
        Uri requestUri = Uri.parse(url);
        String host = requestUri.getHost();
        String path = requestUri.getPath();
        // Host and path form the trace name; for example host "Prov.Example" with path "/ws" gives
        // "prov.example_/ws". Fallback names are used when either part is missing.
        String serviceName = ((host != null) ? host.toLowerCase(Locale.getDefault()) : "playready_provision_request_host") + "_" + ((path != null) ? path : "provision_request_wsname");

        ServiceCallTrace trace = new ServiceCallTrace(serviceName);

        DataError error = null;
        byte[] data;
        try {
            data = executeHttpRequest(this.dataSourceFactory, url, null, Collections.emptyMap());
        } catch (MediaDrmCallbackException e) {
            error = DrmErrorMapper.fromCallbackException(e);
            throw e;
        } finally {
            // The trace is reported on both success and failure; error stays null unless the
            // request threw.
            reporter.getDataSourceFactory().onError(trace, error);
        }
        Profiler.stop();
        return data;
    }

    /**
     * @param uuid    the UUID of the content protection scheme.
     * @param request the request.
     * @return the key response data.
     * @throws MediaDrmCallbackException if a problem occurred executing the key request.
     */
    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        // Only the PlayReady scheme UUID is accepted; other schemes fail with an unchecked
        // exception rather than MediaDrmCallbackException.
        if (!C.PLAYREADY_UUID.equals(uuid)) {
            throw new RuntimeException("Playready only implementation");
        }

        ServiceCallTrace trace = new ServiceCallTrace("asgard_playready_licence");
        trace.putHeader("tryCount", "1"); // tracing for the first try

        DataError error = null;

        try {
            // Call analytics for licence start
            if (eventListener != null) {
                eventListener.onLicenseRequestStarted();
            }

            ensureLibraryInitialized();

            // The library is checked again after ensureLibraryInitialized because that method
            // swallows a failed reinstall, so initialization may still have failed here.
            if (!PlayReadyLibrary.isInitialized()) {
                throw new PlayReadyLibrary.PlayReadyException(PlayReadyLibrary.PlayReadyErrorType.CANNOT_INITIALIZE_LIBRARY);
            }
            PlayReadyLibrary.openSessionSync(this.playReadySession, request.getData(), this.sessionData.get("CustomData"), false);
        } catch (PlayReadyLibrary.PlayReadyException e) {
            // Try to reinit playready
            reinitPlayReady(false);

            // Report the first try failure
            reporter.getDataSourceFactory().onError(trace, DrmErrorMapper.fromPlayReadyException(e));
            // The first failure is reported under tryCount 1 before the header changes, so the
            // final report in the finally block describes the second attempt only.
            trace.putHeader("tryCount", "2"); // tracing for the second try

            // try again with a reinitialized lib
            try {
                if (!PlayReadyLibrary.isInitialized()) {
                    throw new PlayReadyLibrary.PlayReadyException(PlayReadyLibrary.PlayReadyErrorType.CANNOT_INITIALIZE_LIBRARY);
                }
                PlayReadyLibrary.openSessionSync(this.playReadySession, request.getData(), this.sessionData.get("CustomData"), false);
                // Call analytics for success
                if (eventListener != null) {
                    // On a successful retry d(true) is sent here and again from the finally block,
                    // since error stays null.
                    eventListener.onLicenseRequestCompleted(true);
                }
            } catch (PlayReadyLibrary.PlayReadyException e2) {
                // Keep the error for the final report
                error = DrmErrorMapper.fromPlayReadyException(e2);

                // This spec is built only to describe the failed license request in the thrown
                // exception; it carries the CustomData session value as its body.
                DataSpec dataSpec = new DataSpec.Builder()
                        .setUri(request.getLicenseServerUrl())
                        .setCustomData(this.sessionData.get("CustomData"))
                        .build();

                // throw exception
                throw new MediaDrmCallbackException(dataSpec, Uri.parse(request.getLicenseServerUrl()), null, 0, e2);
            }
        } finally {
            // Call analytics signaling success if no error was recorded, failure otherwise
            if (eventListener != null) {
                eventListener.onLicenseRequestCompleted(error == null);
            }

            // Report the final result
            reporter.getDataSourceFactory().onError(trace, error);

        }

        // Success return fake key
        return new byte[]{0x0};
    }

    /**
     * Sets session data to this object.
     *
     * @param key   The key of the data item to be set.
     * @param value The value for the data item.
     */
    public void setSessionData(String key, String value) {
        Assertions.checkNotNull(key);
        Assertions.checkNotNull(value);
        // Writes lock on the map, but reads in executeKeyRequest() do not lock, so a value set concurrently with a
        // license request may not be seen.
        synchronized (sessionData) {
            sessionData.put(key, value);
        }
    }

}
