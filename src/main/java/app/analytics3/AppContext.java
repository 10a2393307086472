/*
 * Sends request objects over the network from one background handler thread, buffering them in a
 * file-backed queue. init stores the application context, starts the thread, registers a
 * connectivity receiver and opens the queue; it must run before addRequest, which prepares a
 * request and posts it to the handler. Processing sends one head request per message and
 * reschedules only while the queue is nonempty and the device is connected. Before sending, stale
 * entries are dropped by age and size rules that use AuthManager's time offset.
 */
package app.analytics3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import queue.RandomChecks;
import queue.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import analytics.BaseRequest;
import auth.AuthManager;
import auth.AuthState;
import network.NetworkUtil;
import util.ContextHelper;
import logging.Logger2;

public abstract class AppContext {
  /**
   * Once non-null, init returns early, even if the queue failed to open on that first call.
   */
  private static Context context = null;
  
  private static String baseUrl = null;
  
  /**
   * init seeds this from the queue head's account id, or 0 when the queue is empty; nextRequestId
   * increments first, so after seeding 0 the first id is 1.
   */
  private static final AtomicInteger requestCounter = new AtomicInteger();
  
  /**
   * Stays null if opening the file queue throws; addRequest then posts message 3, which sends
   * directly without persistence.
   */
  private static volatile RequestQueue queue = null;
  
  /**
   * Runs on the estat thread, so all three message kinds are handled one at a time.
   */
  private static Handler handler = null;
  
  // 1: process the head of the queue, 2: enqueue a request, 3: send a request directly
  private static Handler.Callback callback = new Handler.Callback() {
      public boolean handleMessage(Message msg) {
        BaseRequest req;
        int what = msg.what;
        if (what != 1) {
          if (what != 2) {
            if (what != 3)
              return false; 
            // The result is ignored, so a direct send that throws is not retried.
            AppContext.sendRequest((BaseRequest)msg.obj);
            return true;
          } 
          req = (BaseRequest)msg.obj;
          // The new request goes to the tail and is sent only after every earlier entry has been
          // removed.
          AppContext.queue.add(req);
          AppContext.discardExpired();
          AppContext.processQueue();
          return true;
        } 
        // The head is removed only when sendRequest returns true; each message sends at most one
        // request. A failed head waits for the next request or connectivity change.
        AppContext.discardExpired();
        req = AppContext.peekRequest();
        if (req != null && NetworkUtil.isConnected(AppContext.context)) {
          if (AppContext.sendRequest(req))
            AppContext.queue.remove();
          else
            return true;
        } 
        // Reached after a successful send or when there is no head or no connection; scheduling
        // then either posts another message or stops.
        AppContext.processQueue();
        return true;
      }
    };
  
  /**
   * Any connectivity broadcast re-runs scheduling, which itself checks whether the device is
   * connected.
   */
  private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
      public void onReceive(Context context, Intent intent) {
        AppContext.processQueue();
      }
    };
  
  public static ContextHelper deviceInfo = null;
  
  public static Context getContext() {
    return context;
  }
  
  public static void init(Context context, String baseUrl) {
    if (AppContext.context != null)
      return; 
    AppContext.baseUrl = baseUrl;
    deviceInfo = ContextHelper.getInstance(context);
    AppContext.context = context.getApplicationContext();
    HandlerThread t = new HandlerThread("estat");
    t.start();
    handler = new Handler(t.getLooper(), callback);
    AppContext.context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    try {
      queue = new RequestQueue(new File(AppContext.context.getFilesDir(), "estat"), new RandomChecks());
      BaseRequest request = peekRequest();
      requestCounter.set((request != null) ? request.getAccountId() : 0);
      scheduleQueueProcessing();
      return;
    } catch (IOException e) {
      e.printStackTrace();
      return;
    } 
  }
  
  public static void addRequest(BaseRequest request) {
    prepareRequest(request, true);
    Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "%s %s", new Object[] { "Add Request", request.toString() }));
    (handler.obtainMessage((queue == null) ? 3 : 2, request)).sendToTarget();
  }
  
  /**
   * Invalid requests are left untouched. The async path takes a client id from obtainClientId or
   * obtainSecureClientId, and a secure request that already has an id still triggers
   * obtainSecureClientId. The sync path, locked on AuthManager.class, creates a missing id from
   * the device id.
   */
  private static void prepareRequest(BaseRequest req, boolean async) {
    if (!req.isValid())
      return; 
    if (async) {
      if (req.getClientId() == null) {
        req.setClientId(req.isSecure() ? AuthManager.obtainSecureClientId(req.getAccountId(), req.getSerial()) : AuthManager.obtainClientId(req.getAccountId(), req.getSerial()));
      } else if (req.isSecure()) {
        AuthManager.obtainSecureClientId(req.getAccountId(), req.getSerial());
      } 
      return;
    } 
    synchronized (AuthManager.class) {
      if (req.getClientId() == null) {
        req.setClientId(AuthManager.createClientId(req.getAccountId(), req.getSerial(), req.getDeviceId()));
      } 
      if (req.isSecure()) {
        AuthManager.obtainSecureClientId(req.getAccountId(), req.getSerial());
      } 
      return;
    } 
  }
  
  public static int nextRequestId() {
    return requestCounter.incrementAndGet();
  }
  
  /**
   * Returns false only when one of the three caught exceptions is thrown, which keeps the head
   * queued. Missing authorization, no connection and any status code return true, so the head is
   * removed; for example a 500 response is dropped without onRequestSucceeded being called.
   */
  private static boolean sendRequest(BaseRequest req) {
    AuthState authState = AuthManager.getAuthState(req.getAccountId(), req.getSerial(), req.getDeviceId());
    if (req.getContentId() != null && !req.getContentId().isEmpty())
      authState.setContentId(req.getContentId()); 
    if (!authState.isAuthorized()) {
      Logger2.getInstance().debug("estat", "Cannot send request due to auth...");
      return true;
    } 
    prepareRequest(req, false);
    if (!NetworkUtil.isConnected(context))
      return true; 
    NetworkUtil.Response resp = null;
    try {
      long t = AuthManager.getTimeOffset();
      String clientId = req.getClientId();
      if (baseUrl != null)
        req.registerDeviceId(baseUrl); 
      String url = req.buildUrl(authState, clientId, t);
      resp = NetworkUtil.request(url, null, null);
      if (resp.statusCode == 200) {
        authState.onRequestSucceeded();
      } 
    } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
      return false;
    } finally {
      // Logs and closes the response stream on both the success path and the exception path.
      Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "%s %s", new Object[] { "Send Request", req.toString() }));
      if (resp != null && resp.stream != null)
        try {
          resp.stream.close();
        } catch (IOException iOException) {} 
    } 
    return true;
  }
  
  static void processQueue() {
    scheduleQueueProcessing();
  }
  
  private static BaseRequest peekRequest() {
    // Entries that fail to read, by exception or AssertionError, are removed and the next is
    // tried, so the result is the first readable entry or null.
    BaseRequest result = null;
    if (queue != null)
      while (result == null && queue.size() > 0) {
        try {
          result = (BaseRequest)queue.peek();
        } catch (Exception e) {
          queue.remove();
        } catch (AssertionError e) {
          queue.remove();
        } 
      }  
    return result;
  }
  
  private static void scheduleQueueProcessing() {
    if (queue == null)
      return; 
    if (queue.size() > 0 && NetworkUtil.isConnected(context)) {
      if (!handler.hasMessages(1)) {
        Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "Process next request from Queue ( size : %d )", new Object[] { Integer.valueOf(queue.size()) }));
        (handler.obtainMessage(1)).sendToTarget();
      } 
    } else {
      // Drops any pending process message when the queue is empty or offline, so processing
      // resumes only through a new request or a connectivity broadcast.
      handler.removeMessages(1);
      Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "Stop Processing Queue ( size : %d connectivity : %s )", new Object[] { Integer.valueOf(queue.size()), Boolean.valueOf(NetworkUtil.isConnected(context)) }));
    } 
  }
  
  private static void discardExpired() {
    while (hasExpiredRequest()) {
      Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "%s %s", new Object[] { "Discard Request", peekRequest().toString() }));
      queue.remove();
    } 
  }
  
  // A queued request expires when the queue is overfull, when it is older than yesterday,
  // or when it is from yesterday and it is now 3 o'clock or later.
  private static boolean hasExpiredRequest() {
    if (queue == null || queue.size() == 0)
      return false; 
    // Above 500 entries the head counts as expired regardless of its age, so discardExpired trims
    // the queue down to 500.
    if (queue.size() > 500)
      return true; 
    BaseRequest req = peekRequest();
    if (req == null)
      return false; 
    Calendar calReq = Calendar.getInstance();
    long t = AuthManager.getTimeOffset();
    // Both times are shifted by the same offset; Calendar fields 1, 6 and 11 are YEAR, DAY_OF_YEAR
    // and HOUR_OF_DAY.
    calReq.setTimeInMillis(req.getTimestamp() + t);
    Calendar calNow = Calendar.getInstance();
    calNow.setTimeInMillis(calNow.getTimeInMillis() + t);
    if (calNow.get(1) == calReq.get(1) && calNow.get(6) == calReq.get(6))
      return false; 
    // Adding one day also handles year rollover. Example: a request at 23:50 on day 100, checked
    // at 02:59 on day 101, is kept; at 03:00 it expires.
    calReq.add(6, 1);
    return (calNow.get(1) != calReq.get(1) || calNow.get(6) != calReq.get(6) || calNow.get(11) >= 3);
  }
}
