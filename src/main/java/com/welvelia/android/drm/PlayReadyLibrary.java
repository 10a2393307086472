/*
 * Wraps a native PlayReady library in static, lock-guarded methods that share one process-wide
 * session. Callers initialize it with a storage directory, may set the secure clock over HTTP, and
 * then open a session for a DRM header. When c returns a positive value the session opens at once;
 * otherwise the request from bb is posted as a SOAP license request and the reply is passed to ca.
 * Once a session is open, decryptDataSync forwards buffers to ac, and closeSession or
 * releasePlayReadyLibrarySync reset the state. Static fields track the current and requested
 * headers, the session state and the last error, and every failure surfaces as a typed
 * PlayReadyException.
 */
package com.welvelia.android.drm;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Base64;

import logging.Logger2;
import logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.sax2.Driver;

public final class PlayReadyLibrary {

    private static final native void registerNativesN();

    private static final native byte[] a();

    private static final native boolean aa(byte[] drmHeader);

    private static final native boolean ab();

    private static final native boolean ac(ByteBuffer buffer, int subSampleCount, int[] clearBytes, int[] encryptedBytes, byte[] cbcIV);

    private static final native boolean b(String directoryPath);

    private static final native boolean ba(byte[] clockResponse);

    private static final native ServerRequest bb(String customData);

    private static final native ServerRequest bc();

    private static final native long c();

    private static final native boolean ca(byte[] licenseResponse);

    private static final native boolean cb();

    static {
        // Runs once during class initialization, so the library is loaded and registerNativesN is
        // called before any other method of this class can reach a native method; reversing these
        // two lines would call a native method before its library is loaded.
        System.loadLibrary("playready");
        registerNativesN();
    }
    /**
     * Compares references, not contents: the session counts as cancelled as soon as
     * openSessionSync or closeSession has replaced requestedDrmHeader with any other array,
     * including an equal copy or null.
     */
    private static synchronized void checkCancelled(byte[] drmHeader) throws PlayReadyException {
        if (requestedDrmHeader != drmHeader) {
            throw new PlayReadyException(PlayReadyErrorType.SESSION_CANCELLED, "Session cancelled");
        }
    }
    /**
     * initialized becomes true only after b accepts the directory, and it becomes false again only
     * after ab succeeds during release.
     */
    private static synchronized void checkReady() throws PlayReadyException {
        if (!initialized) {
            throw new PlayReadyException(PlayReadyErrorType.LIBRARY_NOT_INITIALIZED, "Library is not initialized");
        }
    }
    /**
     * Decryption is allowed only from the two opened states; OPENING, ERROR and CLOSED all fail
     * with CANNOT_DECRYPT_DATA.
     */
    private static synchronized void checkOpened() throws PlayReadyException {
        if (sessionState != SessionState.OPENED_FROM_STORE && sessionState != SessionState.OPENED_FROM_SERVER) {
            throw new PlayReadyException(PlayReadyErrorType.CANNOT_DECRYPT_DATA, "Session not opened");
        }
    }
    /**
     * Reads an Android system property by reflection on the hidden SystemProperties.get(String).
     * The class object is passed as the receiver because the method is static, and any failure,
     * including a missing class or method, yields null.
     */
    private static String getSystemProperty(Context appContext, String str) {
        try {
            Class cPropClass = appContext.getClassLoader().loadClass("android.os.SystemProperties");
            Method cPropGetMethod = cPropClass.getMethod("get", new Class[]{String.class});
            return (String) cPropGetMethod.invoke(cPropClass, new Object[]{new String(str)});
        } catch (Exception e2) {
            return null;
        }
    }
    private static void logXmlIfDebug(String source, String xmlData) {
    }
    private static void logXmlIfDebug(String source, byte[] xmlData) {
    }
    private static void logXmlIfDebug(String source, InputStream xmlStream) {
    }
    private PlayReadyLibrary() {
    }

    private static final boolean DEBUG_LICENSE_TRANSACTION = false;
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Number of 100-nanosecond PlayReady ticks in one millisecond, used as the divisor in
     * convertPlayReadyDate.
     */
    private static final long PLAYREADY_TIME_UNIT_MILLIS = 10000L;
    protected static final String SOAP_NAME_SPACE = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String PR_ACQUIRE_LICENSE_ACTION = "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense";
    private static final String PR_ACKNOWLEDGE_LICENSE_ACTION = "http://schemas.microsoft.com/DRM/2007/03/protocols/AcknowledgeLicense";
    private static final String PLAYREADY_DIRECTORY = "playready";
    private static final Logger2 LOGGER = LoggerFactory.getLogger(PlayReadyLibrary.class);
    /**
     * Header last applied to the native session; doOpenSessionSync skips the call to aa when it
     * receives this same array again.
     */
    private static byte[] currentDrmHeader = null;
    /**
     * Header of the most recent open request. It is written outside the lock, so a newer request
     * can cancel an older one that is still running; see checkCancelled.
     */
    private static byte[] requestedDrmHeader = null;
    private static SessionState sessionState = SessionState.CLOSED;
    /**
     * Last failure recorded by session opening or prefetching; it is cleared when a server open
     * begins and by closeSession.
     */
    private static PlayReadyException sessionError = null;
    private static boolean initialized = false;
    /**
     * Set only by a successful resetSecureClockSync and never cleared by this class.
     */
    private static boolean secureClockSet = false;

    /**
     * Checked exception for every PlayReady failure; callers branch on getType(), as
     * prefetchLicensesSync does for CANNOT_FIND_LICENSE.
     */
    public static class PlayReadyException extends Exception {
        private static final long serialVersionUID = 1;

        private final PlayReadyErrorType type;

        public PlayReadyException(PlayReadyErrorType type) {
            this.type = type;
        }

        public PlayReadyException(PlayReadyErrorType type, String detailMessage) {
            super(detailMessage);
            this.type = type;
        }

        public PlayReadyException(PlayReadyErrorType type, Throwable throwable) {
            super(throwable);
            this.type = type;
        }

        public PlayReadyException(PlayReadyErrorType type, String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
            this.type = type;
        }

        public PlayReadyErrorType getType() {
            return this.type;
        }
    }

    /**
     * Pair of a server URL and a request body, returned by bb and bc; the library reads these
     * values but never writes them.
     */
    public static final class ServerRequest {
        private byte[] mRequestData;
        private String mServerUrl;

        public String getServerUrl() {
            return this.mServerUrl;
        }

        public byte[] getRequestData() {
            return this.mRequestData;
        }
    }

    public enum PlayReadyErrorType {
        CANNOT_INITIALIZE_LIBRARY,
        CANNOT_RELEASE_LIBRARY,
        CANNOT_GENERATE_CLOCK_CHALLENGE,
        CANNOT_EXECUTE_CLOCK_REQUEST,
        CANNOT_PROCESS_CLOCK_RESPONSE,
        LIBRARY_NOT_INITIALIZED,
        SECURE_CLOCK_NOT_SET,
        CANNOT_RETRIEVE_PREFETCH,
        SESSION_CANCELLED,
        INVALID_DRM_HEADER,
        CANNOT_GENERATE_LICENSE_CHALLENGE,
        CANNOT_EXECUTE_LICENSE_REQUEST,
        CANNOT_PROCESS_LICENSE_RESPONSE,
        CANNOT_FIND_LICENSE,
        CANNOT_DECRYPT_DATA
    }

    /**
     * A positive value from c moves the session straight to OPENED_FROM_STORE, and a server open
     * goes through OPENING to OPENED_FROM_SERVER. Any PlayReadyException during opening or
     * prefetching gives ERROR, and closeSession returns the session to CLOSED.
     */
    public enum SessionState {
        CLOSED,
        OPENING,
        OPENED_FROM_SERVER,
        OPENED_FROM_STORE,
        ERROR
    }

    /**
     * Idempotent: after one successful call, later calls return at once, even with cleanInstall
     * set. cleanInstall deletes the whole directory tree first, and mkdirs recreates it. If b
     * rejects the path, initialized stays false so the call can be retried.
     */
    public static synchronized void initPlayReadyLibrarySync(File directory, boolean cleanInstall) throws PlayReadyException {
        if (!initialized) {
            if (cleanInstall) {
                deleteFileRecursive(directory);
            }
            directory.mkdirs();
            if (!b(directory.getAbsolutePath())) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_INITIALIZE_LIBRARY, "Cannot initialize PlayReady library");
            }
            initialized = true;
        }
    }

    public static synchronized void initPlayReadyLibrarySync(File directory) throws PlayReadyException {
        initPlayReadyLibrarySync(directory, false);
    }

    /**
     * Does nothing when the library was never initialized. Otherwise it closes the session before
     * calling ab, and if ab returns false the thrown exception leaves initialized true.
     */
    public static synchronized void releasePlayReadyLibrarySync(File directory) throws PlayReadyException {
        if (!initialized) {
            return;
        }
        closeSession();
        if (!ab()) {
            throw new PlayReadyException(PlayReadyErrorType.CANNOT_RELEASE_LIBRARY, "Cannot release PlayReady library");
        }
        initialized = false;
    }

    public static UUID getPlayReadyUUID() {
        return getUUIDFromByteArray(a());
    }

    /**
     * Packs 16 bytes big-endian: byte 0 lands in the top 8 bits of mostSigBits and byte 7 in the
     * lowest, and bytes 8 to 15 fill leastSigBits the same way. For example, bytes 01 02 … 10 give
     * 0x0102030405060708 and 0x090A0B0C0D0E0F10. The & 255 stops negative bytes from
     * sign-extending, and data must hold at least 16 bytes.
     */
    private static final UUID getUUIDFromByteArray(byte[] data) {
        long mostSigBits = 0;
        long leastSigBits = 0;
        for (int i = 0; i < 8; i++) {
            mostSigBits |= ((long) (data[i] & 255)) << ((7 - i) * 8);
        }
        for (int j = 8; j < 16; j++) {
            leastSigBits |= ((long) (data[j] & 255)) << ((7 - (j - 8)) * 8);
        }
        return new UUID(mostSigBits, leastSigBits);
    }

    public static byte[] getCurrentDrmHeader() {
        return currentDrmHeader;
    }

    public static byte[] getRequestedDrmHeader() {
        return requestedDrmHeader;
    }

    public static PlayReadyException getSessionError() {
        return sessionError;
    }

    public static SessionState getSessionState() {
        return sessionState;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Works in two phases: a GET loop resolves the clock service URL, then a POST sends the body
     * from bc and passes the reply to ba. secureClockSet is set only when ba returns true.
     * IOExceptions disconnect the connection and are rethrown as CANNOT_EXECUTE_CLOCK_REQUEST.
     */
    public static synchronized void resetSecureClockSync() throws PlayReadyException {
        ServerRequest serverRequest = bc();
        if (serverRequest == null) {
            throw new PlayReadyException(PlayReadyErrorType.CANNOT_GENERATE_CLOCK_CHALLENGE, "Cannot generate clock challenge");
        }
        String clockServerUrl = serverRequest.getServerUrl();
        byte[] clockRequestData = serverRequest.getRequestData();
        boolean secureClockServer = false;
        InputStream clockIs = null;
        HttpURLConnection clockServerConn = null;
        try {
            // Follow redirects until the server returns the actual clock service URL
            while (true) {
                clockServerConn = (HttpURLConnection) new URL(clockServerUrl).openConnection();
                clockServerConn.setRequestMethod("GET");
                clockServerConn.setDoOutput(false);
                clockServerConn.setDoInput(true);
                clockServerConn.connect();
                int responseCode = clockServerConn.getResponseCode();
                String responseMessage = clockServerConn.getResponseMessage();
                // A 302 replaces the URL with its location header and loops again. A 200 ends the
                // loop, with the first body line as the POST target, and any other code throws.
                if (responseCode == 302) {
                    clockServerUrl = clockServerConn.getHeaderField("location");
                    clockServerConn.disconnect();
                } else {
                    if (responseCode == 200) {
                        clockIs = clockServerConn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(clockIs));
                        clockServerUrl = br.readLine();
                        // Drops any text before the first "http:"; when that text is absent, the
                        // whole line is kept as the URL.
                        int pos = clockServerUrl.indexOf("http:");
                        if (pos != -1) {
                            clockServerUrl = clockServerUrl.substring(pos);
                        }
                        secureClockServer = true;
                    }
                    clockServerConn.disconnect();
                    if (secureClockServer) {
                        break;
                    }
                    throw new PlayReadyException(PlayReadyErrorType.CANNOT_EXECUTE_CLOCK_REQUEST, "Cannot petition secure clock server");
                }
            }
            clockServerConn = (HttpURLConnection) new URL(clockServerUrl).openConnection();
            clockServerConn.setRequestMethod("POST");
            clockServerConn.setDoOutput(true);
            clockServerConn.setDoInput(true);
            clockServerConn.connect();
            OutputStream clockOs = clockServerConn.getOutputStream();
            clockOs.write(clockRequestData);
            clockOs.close();
            int responseCode2 = clockServerConn.getResponseCode();
            String responseMessage2 = clockServerConn.getResponseMessage();
            // Only 200 is accepted; the body is read in full before disconnecting, and
            // inputStreamToByteArray also closes the stream.
            if (responseCode2 != 200) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_EXECUTE_CLOCK_REQUEST, "Secure clock server error");
            }
            clockIs = new BufferedInputStream(clockServerConn.getInputStream());
            byte[] responseData = inputStreamToByteArray(clockIs);
            clockServerConn.disconnect();
            if (!ba(responseData)) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_PROCESS_CLOCK_RESPONSE, "Cannot process secure clock server response");
            }
            secureClockSet = true;
        } catch (IOException e2) {
            if (clockServerConn != null) {
                clockServerConn.disconnect();
            }
            throw new PlayReadyException(PlayReadyErrorType.CANNOT_EXECUTE_CLOCK_REQUEST, e2);
        }
    }

    /**
     * Because this method is not synchronized, the assignment happens even while another thread is
     * inside doOpenSessionSync; that thread's next checkCancelled then throws SESSION_CANCELLED,
     * and this call waits for the lock. Returns the license expiration as a Date.
     */
    public static Date openSessionSync(OkHttpClient httpClient, byte[] drmHeader, String logCustomData, boolean isOfflineMode) throws PlayReadyException {
        PlayReadyLibrary.requestedDrmHeader = drmHeader;
        return doOpenSessionSync(httpClient, drmHeader, logCustomData, isOfflineMode);
    }

    public static boolean isSecureClockSet() {
        return secureClockSet;
    }

    /**
     * Checks for cancellation between the native calls. A positive value from c ends the call in
     * OPENED_FROM_STORE without any network traffic. Otherwise offline mode fails, and online mode
     * posts the request from bb with the AcquireLicense SOAP action, passes the reply to ca and
     * reads c again. Any PlayReadyException here, including one from checkReady, records ERROR and
     * the exception before being rethrown.
     */
    private static synchronized Date doOpenSessionSync(OkHttpClient httpClient, byte[] drmHeader, String logCustomData, boolean isOfflineMode) throws PlayReadyException {
        try {
            checkReady();
            checkCancelled(drmHeader);
            // Reference comparison: reopening with the same array skips aa, while an equal copy
            // calls aa again.
            if (drmHeader != currentDrmHeader) {
                currentDrmHeader = drmHeader;
                if (!aa(drmHeader)) {
                    throw new PlayReadyException(PlayReadyErrorType.INVALID_DRM_HEADER, "Cannot set DRM header");
                }
            }
            checkCancelled(drmHeader);
            long expiration = c();
            checkCancelled(drmHeader);
            if (expiration > 0) {
                sessionState = SessionState.OPENED_FROM_STORE;
                return convertPlayReadyDate(expiration);
            }
            if (isOfflineMode) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_FIND_LICENSE);
            }
            sessionState = SessionState.OPENING;
            // Clearing the error here means that, while the state is OPENING, sessionError holds
            // no stale failure from an earlier attempt.
            sessionError = null;
            ServerRequest serverRequest = bb(logCustomData);
            if (serverRequest == null) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_GENERATE_LICENSE_CHALLENGE, "Cannot generate challenge");
            }
            checkCancelled(drmHeader);
            String soapUrl = serverRequest.getServerUrl();
            byte[] soapRequest = serverRequest.getRequestData();
            byte[] soapAcquire;
            try {
                // Any failure from sendSoapAction, including a SOAP fault parsed into a
                // SoapActionException, becomes CANNOT_EXECUTE_LICENSE_REQUEST with that failure as
                // its cause.
                soapAcquire = sendSoapAction(httpClient, soapUrl, soapRequest, PR_ACQUIRE_LICENSE_ACTION);
            } catch (Exception e2) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_EXECUTE_LICENSE_REQUEST, e2);
            }
            if (soapAcquire == null) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_EXECUTE_LICENSE_REQUEST, "Empty response from server");
            }
            checkCancelled(drmHeader);
            if (!ca(soapAcquire)) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_EXECUTE_LICENSE_REQUEST, "Cannot process license");
            }
            checkCancelled(drmHeader);
            expiration = c();
            if (expiration == 0) {
                throw new PlayReadyException(PlayReadyErrorType.CANNOT_FIND_LICENSE, "Cannot find requested license in response");
            }
            checkCancelled(drmHeader);
            sessionState = SessionState.OPENED_FROM_SERVER;
            return convertPlayReadyDate(expiration);
        } catch (PlayReadyException pre) {
            sessionState = SessionState.ERROR;
            sessionError = pre;
            throw pre;
        }
    }

    /**
     * Downloads a Base64 DRM header from prefetchServerUrl with a plain GET, runs a full online
     * open for it, and closes the session again. A CANNOT_FIND_LICENSE from the open is tolerated:
     * the session is closed, which also resets the state from ERROR to CLOSED. Other errors and
     * IOExceptions leave the state ERROR and are rethrown.
     */
    public static synchronized void prefetchLicensesSync(OkHttpClient httpClient, String prefetchServerUrl, String logCustomData) throws PlayReadyException {
        try {
            try {
                HttpURLConnection prefetchConn = (HttpURLConnection) new URL(prefetchServerUrl).openConnection();
                int responseCode = prefetchConn.getResponseCode();
                prefetchConn.getResponseMessage();
                if (responseCode != 200) {
                    throw new PlayReadyException(PlayReadyErrorType.CANNOT_RETRIEVE_PREFETCH);
                }
                // Base64 flag 0 is Base64.DEFAULT, the standard alphabet; the whole body is
                // decoded as the header.
                byte[] drmHeader = Base64.decode(inputStreamToByteArray(prefetchConn.getInputStream()), 0);
                try {
                    // Calling openSessionSync while holding this method's lock works because Java
                    // monitors are reentrant. The call also makes drmHeader the requested header,
                    // so closeSession below clears it.
                    openSessionSync(httpClient, drmHeader, logCustomData, false);
                    closeSession();
                } catch (PlayReadyException e2) {
                    if (e2.getType() != PlayReadyErrorType.CANNOT_FIND_LICENSE) {
                        throw e2;
                    }
                    closeSession();
                }
            } catch (IOException e3) {
                sessionState = SessionState.ERROR;
                sessionError = new PlayReadyException(PlayReadyErrorType.CANNOT_RETRIEVE_PREFETCH, e3);
                throw sessionError;
            }
        } catch (PlayReadyException pre) {
            sessionState = SessionState.ERROR;
            sessionError = pre;
            throw pre;
        }
    }

    /**
     * Clears requestedDrmHeader only when it is the header of the current session, so a newer open
     * request that arrived meanwhile is not cancelled. State and error are always reset, and no
     * native call is made.
     */
    public static synchronized void closeSession() throws PlayReadyException {
        if (requestedDrmHeader == currentDrmHeader) {
            requestedDrmHeader = null;
        }
        currentDrmHeader = null;
        sessionState = SessionState.CLOSED;
        sessionError = null;
    }

    /**
     * Arguments reach ac unchanged; this method checks only the session state, and a false return
     * becomes CANNOT_DECRYPT_DATA.
     */
    public static synchronized void decryptDataSync(ByteBuffer buffer, int subSampleCount, int[] clearBytes, int[] encryptedBytes, byte[] cbcIV) throws PlayReadyException {
        checkOpened();
        if (!ac(buffer, subSampleCount, clearBytes, encryptedBytes, cbcIV)) {
            throw new PlayReadyException(PlayReadyErrorType.CANNOT_DECRYPT_DATA, "Cannot decrypt data");
        }
    }

    /**
     * Buffers a whole stream in memory using 4096-byte reads so it can be read again. It stops at
     * the first read of zero or less, returns null on any exception, and leaves the source stream
     * open.
     */
    private static final ByteArrayInputStream copyInputStream(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = is.read(buffer);
                if (read <= 0) {
                    return new ByteArrayInputStream(baos.toByteArray(), 0, baos.size());
                }
                baos.write(buffer, 0, read);
            }
        } catch (Exception e2) {
            return null;
        }
    }

    // PlayReady dates count 100 ns ticks since 1601-01-01
    private static final Date convertPlayReadyDate(long value) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1601, 0, 1);
        // Dividing by 10000 turns ticks into milliseconds; for example, 864000000000 ticks give
        // 86400000 ms, one day after the calendar base.
        return new Date(calendar.getTimeInMillis() + (value / PLAYREADY_TIME_UNIT_MILLIS));
    }

    /**
     * Starts the attempt counter at 1 for the retrying overload.
     */
    private static byte[] sendSoapAction(OkHttpClient httpClient, String soapUrl, byte[] soapRequest, String soapActionName) throws SoapActionException {
        return sendSoapAction(httpClient, soapUrl, soapRequest, soapActionName, 1);
    }

    /**
     * Posts soapRequest as UTF-8 text/xml with the SOAPAction header and returns the raw body of a
     * 200 response. A non-200 response is parsed as a SOAP fault and thrown as a
     * SoapActionException, and parsing errors are wrapped in one.
     */
    private static byte[] sendSoapAction(OkHttpClient httpClient, String soapUrl, byte[] soapRequest, String soapActionName, int requestCount) throws SoapActionException {
        try {
            Request httpRequest = new Request.Builder().url(soapUrl).addHeader("SOAPAction", soapActionName).post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), soapRequest)).build();
            Response httpResponse = httpClient.newCall(httpRequest).execute();
            if (httpResponse.code() != 200) {
                throw parseSoapError(httpResponse.body().bytes());
            }
            return httpResponse.body().bytes();
        } catch (SocketException e2) {
            // Retry connection resets with a growing delay
            if (e2.getMessage().contains("ECONNRESET") && requestCount < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(requestCount * 1000);
                } catch (InterruptedException e3) {
                }
                return sendSoapAction(httpClient, soapUrl, soapRequest, soapActionName, requestCount + 1);
            }
            throw new SoapActionException(e2);
        } catch (EOFException e4) {
            // An unexpected end of stream is retried on the same schedule whatever its message; an
            // interrupted sleep is ignored and the retry still happens.
            if (requestCount < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(requestCount * 1000);
                } catch (InterruptedException e5) {
                }
                return sendSoapAction(httpClient, soapUrl, soapRequest, soapActionName, requestCount + 1);
            }
            throw new SoapActionException(e4);
        } catch (IOException e6) {
            throw new SoapActionException(e6);
        } catch (SAXException e7) {
            throw new SoapActionException(e7);
        } catch (XmlPullParserException e8) {
            throw new SoapActionException(e8);
        }
    }

    /**
     * Re-serializes the XML through an identity Transformer with indentation enabled; malformed
     * input throws TransformerException.
     */
    private static String prettyFormatXmlString(String xml) throws TransformerException {
        Source xmlInput = new StreamSource(new StringReader(xml));
        StringWriter stringWriter = new StringWriter();
        StreamResult xmlOutput = new StreamResult(stringWriter);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer2 = transformerFactory.newTransformer();
        transformer2.setOutputProperty("indent", "yes");
        transformer2.transform(xmlInput, xmlOutput);
        return xmlOutput.getWriter().toString();
    }

    /**
     * Works like prettyFormatXmlString but reads from a stream, which the transform consumes.
     */
    public static String prettyFormatXmlStream(InputStream xmlStream) throws TransformerException {
        Source xmlInput = new StreamSource(xmlStream);
        StringWriter stringWriter = new StringWriter();
        StreamResult xmlOutput = new StreamResult(stringWriter);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer2 = transformerFactory.newTransformer();
        transformer2.setOutputProperty("indent", "yes");
        transformer2.transform(xmlInput, xmlOutput);
        return xmlOutput.getWriter().toString();
    }

    /**
     * Walks Envelope, Body and Fault in the SOAP namespace, then detail and Exception without a
     * namespace, capturing the trimmed text of StatusCode and CustomData. One-element arrays carry
     * these values out of the listeners, since anonymous classes can only capture effectively
     * final locals. Missing elements leave null in the returned exception, whose errorResponse is
     * the whole body decoded with the platform charset.
     */
    private static SoapActionException parseSoapError(byte[] soapErrorStream) throws XmlPullParserException, IOException, SAXException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(soapErrorStream));
        RootElement root = new RootElement(SOAP_NAME_SPACE, "Envelope");

        Element statusCodeElement = root.getChild(SOAP_NAME_SPACE, "Body").getChild(SOAP_NAME_SPACE, "Fault").getChild("detail").getChild("Exception").getChild("StatusCode");
        String[] errorCode = {null};
        statusCodeElement.setEndTextElementListener(new EndTextElementListener() {
            @Override // android.sax.EndTextElementListener
            public void end(String body) {
                errorCode[0] = body.trim();
            }
        });
        Element customDataElement = root.getChild(SOAP_NAME_SPACE, "Body").getChild(SOAP_NAME_SPACE, "Fault").getChild("detail").getChild("Exception").getChild("CustomData");
        String[] errorMessage = {null};
        customDataElement.setEndTextElementListener(new EndTextElementListener() {
            @Override // android.sax.EndTextElementListener
            public void end(String body) {
                errorMessage[0] = body.trim();
            }
        });

        // Driver adapts an XmlPull parser to the SAX XMLReader interface that the android.sax
        // content handler needs.
        final XMLReader xmlReader = new Driver();
        xmlReader.setContentHandler(root.getContentHandler());
        xmlReader.parse(new InputSource(bufferedInputStream));
        return new SoapActionException(new String(soapErrorStream), errorCode[0], errorMessage[0]);
    }

    /**
     * Reads in 1024-byte chunks until end of stream and closes the input stream on success; on an
     * IOException the stream is left open.
     */
    private static final byte[] inputStreamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int length = is.read(buffer);
            if (length == -1) {
                break;
            } else {
                baos.write(buffer, 0, length);
            }
        }
        baos.flush();
        baos.close();
        is.close();
        return baos.toByteArray();
    }

    /**
     * Deletes children first, since File.delete fails on a non-empty directory. Delete results are
     * ignored, and a null listFiles result skips the children.
     */
    private static void deleteFileRecursive(File file) {
        File[] filesInDir;
        if (file.isDirectory() && (filesInDir = file.listFiles()) != null) {
            for (File currFile : filesInDir) {
                deleteFileRecursive(currFile);
            }
        }
        file.delete();
    }

    /**
     * Carries either a cause from a transport or parsing failure or the fault fields parsed from a
     * SOAP error body, never both, since each constructor sets only one of them.
     */
    public static class SoapActionException extends Exception {
        private static final long serialVersionUID = 1;
        String errorCode;
        String errorMessage;
        String errorResponse;

        public SoapActionException(Throwable source) {
            super(source);
            this.errorResponse = null;
            this.errorCode = null;
            this.errorMessage = null;
        }

        @Override // java.lang.Throwable
        public String toString() {
            // Wrapped failures use the standard Throwable format, while parsed faults print their
            // code and message.
            if (getCause() != null) {
                return super.toString();
            }
            return "{ errorCode: " + this.errorCode + ", errorMessage: " + this.errorMessage + " }";
        }

        public SoapActionException(String errorResponse, String errorCode, String errorMessage) {
            this.errorResponse = errorResponse;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }

        public String getErrorResponse() {
            return this.errorResponse;
        }
    }
}
