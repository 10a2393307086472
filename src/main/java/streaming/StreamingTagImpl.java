/*
 * Reports the playback state of one stream as StreamingRequest objects queued through
 * AppContext.addRequest. Callers drive it through setState, stop, pause, resume and release, and
 * each report passes through notifyAtPosition. That method checks release, suspension, opt-out and
 * authorization, turns the first PAUSE of a live time-shifting stream into STOP and validates the
 * state against lastEvent. It then sends the request at once, holds it in a one-second throttle
 * window, or only records the state. A Handler runs three message chains (tick, polling and
 * throttle flush), and for live config a Timer runs a probe task every second. lastEvent is the
 * state these paths share, and a connectivity receiver re-sends PLAY when the network returns.
 */
package streaming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import analytics.StreamingRequest;
import analytics.StreamingRequest.EventType;
import app.player.Player;
import app.analytics3.AppContext;
import auth.AuthManager;
import auth.AuthState;
import network.NetworkUtil;
import logging.Logger2;

import java.util.Locale;
import java.util.Timer;

/**
 * Implementation of a tagger in the form of a stream.
 * A stream has several interesting characteristics such as playing states.
 */
public class StreamingTagImpl extends BaseTag implements Player {

    /**
     * Message codes for the handler's what field, handled in messageCallback; MILLISECOND is one
     * second in ms, used both as a delay and as a divisor in log text.
     */
    private static final int HANDLE_POLLING = 1;
    private static final int HANDLE_TICK = 0;
    private static final int HANDLE_THROTTLED_EVENT = 2;
    private static final long MILLISECOND = 1000;

    // Event related properties
    private int sequence = 1;
    /**
     * Updated by updatePosition on each accepted notification; the getters expose them only for
     * replay streams.
     */
    private int currentPosition = 0 ;
    private int previousPosition = 0 ;
    /**
     * Set in convertPauseToStop, so only the first PAUSE of a live time-shifting stream becomes
     * STOP; once true, later PAUSE events pass through unchanged.
     */
    private boolean stopRequested;

    private String mediaName; // Stream metadata

    private String streamUrl; // Stream info
    /**
     * Returned by getCurrentPosition and overwritten by seekTo; the position sent with events
     * comes from positionSource instead.
     */
    private int version; // Stream info
    private PlaybackType streamType; // Stream info
    private PositionProvider positionSource; // Stream positionSource
    private StateProvider listener;
    private MediaInfoBuilder config; // Stream config
    private int tagId;
    // Polling related properties
    private boolean connected = true;
    private boolean polling;
    /**
     * Last non-polling state accepted. It is the basis for transition checks, the state polling
     * reports and the replay after reconnecting; null means no event has been accepted yet.
     */
    private PlayerState lastEvent;
    private ConsentStatus optOutMode;
    private boolean inBackground = false;

    // Throttling event related properties
    private StreamingRequest pendingEvent;
    /**
     * pendingEvent is the request sent when a throttle window opened; throttledEvent is the latest
     * request that arrived during that window.
     */
    private StreamingRequest throttledEvent;
    /**
     * Configured mode; while offline, notifyAtPosition uses COMPACT for the request regardless of
     * this value.
     */
    private ViewMode sendingMode = ViewMode.FULL;

    private Handler handler;
    private boolean casting = false;
    private boolean released = false;
    private boolean suspended = false;

    /**
     * When the network comes back after being down and the last event was PLAY, PLAY is reported
     * again and polling restarts.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isConnected(context) && !connected) {
                if (lastEvent == PlayerState.PLAY) {
                    Logger2.getInstance().info("connectivity : " + NetworkUtil.isConnected(context) + " isConnected : " + connected + " mLastStreamingEvent : " + lastEvent);
                    // With lastEvent null, validateSequence accepts PLAY as a first event without
                    // consulting canTransitionTo.
                    lastEvent = null;
                    if (StreamingTagImpl.this.notify(PlayerState.PLAY, StreamingRequest.EventType.EVENT)) {
                        // A successful notify has set lastEvent back to PLAY, so this starts
                        // polling.
                        updatePolling(lastEvent);
                    }
                }
            }
            // Assigned after the check so the comparison above sees the previous connectivity
            // value.
            connected = NetworkUtil.isConnected(context);
        }
    };

    private boolean hasPendingEvent() {
        return (pendingEvent != null) ? true : false;
    }

    /**
     * Ends the throttle window; removing the queued flush message keeps a stale flush from running
     * later.
     */
    private void clearPendingEvent() {
        throttledEvent = null;
        pendingEvent = null;
        handler.removeMessages(HANDLE_THROTTLED_EVENT);
    }

    /**
     * Called when an ended state is accepted, so retry keys for the next session start again at 1.
     */
    private void resetSequence() {
        sequence = 1;
        currentPosition = 0;
        previousPosition = 0;
    }

    /**
     * Example: LIVE_TIME_SHIFTING with PAUSE and stopRequested false returns STOP and sets the
     * flag; a second PAUSE is returned as PAUSE.
     */
    private PlayerState convertPauseToStop(PlayerState state, PlaybackType type) {
        if (type == PlaybackType.LIVE_TIME_SHIFTING
                && state == PlayerState.PAUSE
                && !stopRequested)  {
            stopRequested = true;
            state = PlayerState.STOP;
        }

        return state;
    }

    private void updatePosition(int position){
        previousPosition = currentPosition;
        currentPosition = position;
    }

    /**
     * totalTime travels in msg.obj and becomes the basis for the next interval; interval is the
     * delay in ms.
     */
    private void schedulePolling(long totalTime, long interval) {
        Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "SendPolling Total time %d in %d sec", totalTime / MILLISECOND, interval / MILLISECOND));

        Message msg = Message.obtain(handler, HANDLE_POLLING, totalTime);
        handler.sendMessageDelayed(msg, interval);
    }

    private void sendToClient(final StreamingRequest request) {
        // nextSequence post-increments, so successive requests get keys 1, 2, 3 and so on.
        request.setRetryKey(nextSequence());
        AppContext.addRequest(request);
    }

    /**
     * A false result means the event passed validation but nothing is sent; the caller still
     * records it as lastEvent.
     */
    private boolean checkCompactMode(final PlayerState presentEvent, final EventType eventType, final ViewMode sendingMode) {
        // In compact mode a PLAY event is only remembered as the last event, not sent
        if (sendingMode == ViewMode.COMPACT
                && presentEvent == PlayerState.PLAY) {
            lastEvent = presentEvent;
            Logger2.getInstance().debug("estat", String.format(Locale.getDefault(),
                    "Cannot send Event( %s ) EventType( %s ) in SendingMode( %s )",
                    presentEvent,
                    eventType,
                    sendingMode));
            return false;
        }

        return true;
    }

    /**
     * Opens a one-second window; removing any earlier flush message keeps a single flush queued.
     */
    private void scheduleThrottledSend(final StreamingRequest request) {
        pendingEvent = request;
        throttledEvent = null;

        handler.removeMessages(HANDLE_THROTTLED_EVENT);
        handler.sendEmptyMessageDelayed(HANDLE_THROTTLED_EVENT, MILLISECOND);
    }

    /**
     * Polling is rejected in COMPACT and accepted otherwise. A first event must be PLAY, and later
     * events must satisfy lastEvent.canTransitionTo(event); for example, lastEvent null with PAUSE
     * returns false.
     */
    private boolean validateSequence(PlayerState event, EventType eventType, ViewMode sendingMode){
        boolean result=false;

        if (eventType == EventType.POLLING
                && sendingMode == ViewMode.COMPACT) {
            Logger2.getInstance().debug("estat", "Do not process POLLING requests in COMPACT mode");
            return false;
        } else {
            if (eventType == EventType.POLLING) {
                result = true;
            } else if (lastEvent == null
                    && event != PlayerState.PLAY) {
                // Business rule to ignore all other states besides PLAY...
                // if this is the first event
            } else {
                if (lastEvent == null
                        || lastEvent.canTransitionTo(event)) {
                    result = true;
                }
            }
        }

        if(!result)
            Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "Cannot send Event( %s ) after Event( %s )", event, lastEvent));

        return result;
    }

    private void setThrottledEvent(StreamingRequest request) {
        throttledEvent = request;
    }

    /**
     * The polling flag makes repeated calls harmless; the first poll fires after 10 s with a
     * running total of 10 s, and none is scheduled when the configured mode is COMPACT.
     */
    private void startPolling() {
        if (!polling) {
            polling = true;

            Logger2.getInstance().debug("estat", "StartPolling");
            scheduleTick();
            if(getSendingMode() != ViewMode.COMPACT)
                schedulePolling(MILLISECOND * 10, MILLISECOND * 10);
        }
    }

    /**
     * Removes both message types, so neither the tick chain nor the polling chain continues.
     */
    private void stopPolling() {
        if (polling) {
            Logger2.getInstance().debug("estat", "StopPolling");

            handler.removeMessages(HANDLE_POLLING);
            handler.removeMessages(HANDLE_TICK);
            polling = false;
        }
    }

    /**
     * The tick handler only reschedules itself, which keeps a once-per-second message loop alive
     * while polling.
     */
    private void scheduleTick() {
        Message msg = Message.obtain(handler, HANDLE_TICK);
        handler.sendMessageDelayed(msg, MILLISECOND);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is nulled and startProbe
     * builds a new one; purge drops the cancelled tasks.
     */
    void stopListener(){
        if (timer != null) {
            Logger2.getInstance().debug("estat", "Stop listener");
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * null or STOP stops polling; any other state starts it unless the app is in the background.
     */
    protected void updatePolling(PlayerState state) {
        if (state == null || state == PlayerState.STOP) {
            stopPolling();
        }

        if (state != null && state != PlayerState.STOP && !inBackground) {
            startPolling();
        }
    }

    /**
     * REPLAY gets a PositionProbe and LIVE a StateProbe, run every second starting immediately;
     * other types return before any existing timer is touched.
     */
    void startProbe(final PlaybackType streamType) {
        ProbeTask task;
        if (PlaybackType.REPLAY.equals(streamType)){
            Logger2.getInstance().debug("estat", "Init probe with position callback");
            task = new PositionProbe(StreamingTagImpl.this);
        } else if (PlaybackType.LIVE.equals(streamType)) {
            Logger2.getInstance().debug("estat", "Init probe with state callback");
            task = new StateProbe(StreamingTagImpl.this);
        } else {
            return;
        }
        probe = task;
        stopListener();
        timer = new Timer();
        timer.scheduleAtFixedRate(task, 0, MILLISECOND);
    }

    protected boolean notify(PlayerState presentState, EventType eventType){
        // Without a position provider the event is reported at position 0.
        int position=0;
        if(positionSource!=null)
            position=positionSource.getPosition();

        return notifyAtPosition(presentState, eventType, position);
    }

    /**
     * Returns true whenever the state passes validation, even when compact mode suppressed the
     * send; callers use true to update polling.
     */
    protected boolean notifyAtPosition(PlayerState presentState, EventType eventType, int position){
        boolean result=false;

        if(released || suspended || optOutMode== ConsentStatus.OPTOUT) return result;

        Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "StreamingTagger( %d ) notify Event( %s ) EventType( %s ) SendingMode( %s )",
                getId(),
                presentState.name(),
                eventType.name(),
                getSendingMode()));

        AuthState authState = AuthManager.getAuthState(getId(), getAuthKey());
        if(authState != null) {
            if (!authState.isAuthorized()) {
                Logger2.getInstance().debug("estat", "Cannot send request due to auth...");
                return result;
            }
        }

        // Offline forces COMPACT, so PLAY is only recorded and polling requests are dropped.
        final boolean online = NetworkUtil.isConnected(AppContext.getContext());
        final ViewMode sendingMode = online ? this.sendingMode : ViewMode.COMPACT;
        // The unconverted state is kept for the live STOP check and the throttle log, so a PAUSE
        // turned into STOP does not run the probe stop path below.
        final PlayerState originalEvent = presentState;
        presentState=convertPauseToStop(presentState, getStreamType());

        if (validateSequence(presentState, eventType, sendingMode)){
            updatePosition(position);
            if(checkCompactMode(presentState, eventType, sendingMode)) {

                StreamingRequest request = new StreamingRequest(this,presentState, eventType, online, sendingMode);

                // Title and program title are copied into device and content ids only when
                // non-empty.
                if(this.config.getTitle()!=null && !this.config.getTitle().isEmpty())
                    request.setDeviceId(this.config.getTitle());

                if(this.config.getProgramTitle()!=null && !this.config.getProgramTitle().isEmpty())
                    request.setContentId(this.config.getProgramTitle());

                // Polling requests bypass throttling.
                if (eventType == EventType.POLLING) {
                    sendToClient(request);
                } else {
                    // Stopped states are sent at once and close any throttle window, so a pending
                    // flush cannot send an older state after the stop.
                    if (presentState.isStopped()) {
                        sendToClient(request);
                        clearPendingEvent();
                    } else {
                        // Throttle streaming request...
                        if (!hasPendingEvent()) {
                            sendToClient(request);
                            scheduleThrottledSend(request);
                        } else {
                            Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "StreamingTagger( %d ) throttle Event( %s ) EventType( %s ) SendingMode( %s )", getId(), originalEvent.name(), eventType.name(), getSendingMode()));
                            setThrottledEvent(request);
                        }
                    }
                }
            }

            // Polling never changes lastEvent; an ended state resets the sequence and is still
            // recorded.
            if (eventType != EventType.POLLING){
                if(presentState.isEnded())
                    resetSequence();
                this.lastEvent = presentState;
            }

            if(originalEvent == PlayerState.STOP && config.isLive()) {
                stopPolling();
                probe.onStop(position);
            }
            result=true;
        }
        return result;
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // After release every message is ignored, so no chain reschedules itself.
            if(released) return false;
            switch (msg.what) {
                case HANDLE_TICK:
                    scheduleTick();
                    return true;
                case HANDLE_POLLING:
                    // Polling reports lastEvent; if that is rejected, polling stops instead of
                    // rescheduling.
                    if (StreamingTagImpl.this.notify(lastEvent, EventType.POLLING)) {
                        long pollingTime = (long) msg.obj;
                        // Delay is 10 s below a 20 s total, 60 s above 40 s, else 20 s; the total
                        // then grows by the delay, capped at 60 s. From the first total of 10 s
                        // the gaps run 10, 10, 20, 20, 60, 60 s.
                        long delay = 20000;

                        if (pollingTime < 20000) {
                            delay = 10000;
                        } else if (pollingTime > 40000) {
                            delay = 60000;
                        }

                        long totalPollingTime = ((long) msg.obj) + delay;
                        if (totalPollingTime > 60000) {
                            totalPollingTime = 60000;
                        }

                        schedulePolling(totalPollingTime, delay);
                    } else {
                        stopPolling();
                    }
                    return true;
                case HANDLE_THROTTLED_EVENT:
                    // The held request is sent only if its state differs from the one sent when
                    // the window opened; the window closes either way.
                    if(throttledEvent != null) {
                        if(throttledEvent.getPlayState() != pendingEvent.getPlayState()){
                            Logger2.getInstance().debug("estat", String.format(Locale.getDefault(), "StreamingTagger( %d ) processing throttled Event( %s )", getId(), throttledEvent.getPlayState().name()));
                            sendToClient(throttledEvent);
                        }
                    }
                    clearPendingEvent();
                    return true;
            }
            return false;
        }
    };

    private Timer timer;

    private ProbeTask probe;

    /**
     * Registers the connectivity receiver and, for live config, starts a probe at once. A null or
     * empty mediaName clears enabled, so setState ignores later events.
     */
    public StreamingTagImpl(final String streamId,
                            final String mediaName,
                            final int tagId,
                            final String streamUrl,
                            final int version,
                            final PlaybackType streamType,
                            final PositionProvider positionSource,
                            final StateProvider listener,
                            final MediaInfoBuilder config,
                            final ConsentStatus mode)
    {
        super(streamId, config);

        Context context = AppContext.getContext();
        if (context != null) {
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        if(mediaName==null || mediaName.isEmpty()){
            Logger2.getInstance().debug("estat",  "ERROR : mediaName cannot be null or empty in StreamingTagImpl constructor");
            Logger2.getInstance().info("ERROR : mediaName cannot be null or empty in StreamingTagImpl constructor");
            enabled = false;
        }

        this.mediaName = mediaName;
        this.tagId = tagId;
        this.streamUrl=streamUrl;
        this.version=version;
        this.streamType=streamType;

        this.setPositionProvider(positionSource);
        this.addListener(listener);

        // Defaulted before any use, because later code calls config without null checks.
        this.config=(config != null) ? config : new MediaInfoBuilder();
        this.optOutMode=mode;
        // Handler(Callback) binds to the constructing thread's Looper, so handler callbacks run on
        // that thread.
        this.handler = new Handler(messageCallback);
        if(this.config.isLive()){
            startProbe(this.streamType);
        }
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getTagId() {
        return tagId;
    }

    /**
     * Returns the current value, then advances it.
     */
    public int nextSequence() {
        return sequence++;
    }

    /**
     * Non-replay streams report 0.
     */
    public int getCurrentPosition2(){
        if(streamType.isReplay())
            return currentPosition;
        else
            return 0;
    }

    public int getPreviousPosition() {
        if(streamType.isReplay())
            return previousPosition;
        else
            return 0;
    }

    public String getStreamUrl(){
        return streamUrl;
    }

    /**
     * Reports the value last given to seekTo or the constructor, not the probe position.
     */
    @Override
    public int getCurrentPosition(){
        return version;
    }

    public Player.StateProvider getListener() {
        return listener;
    }

    public Player.PositionProvider getPositionSource() {
        return positionSource;
    }

    public PlaybackType getStreamType() {
        return streamType;
    }

    @Override
    public ConsentStatus getOptOutMode() { return optOutMode; }

    public boolean isCasting() { return casting; }


    @Override
    public String getMediaId() {
       return config.getId();
    }

    public String getChannel(){
        return config.getChannel();
    }

    public String getGenre() {
        return config.getGenre();
    }

    public String getContentId() {
        return config.getProvider();
    }

    public String getContentType() {
        return config.getCategory();
    }

    public String getAdUrl() {
        return config.getAdUrl();
    }

    public String getAdTag() {
        return config.getAdTag();
    }

    public String getExtras() {
        return config.getSubtitle();
    }

    public String getAnalyticsId() {
        return config.getSource();
    }


    @Override
    public void setState(PlayerState state) {
        // For live config, callers may only send STOP; other states are rejected here.
        if(state != PlayerState.STOP && this.config.isLive()) {
            Logger2.getInstance().info("Automatic mode: only STOP accepted");
            return;
        }

        if (enabled) {
            if (notify(state, EventType.EVENT)) {
                updatePolling(lastEvent);
            }
        }
    }

    @Override
    public void stop() {
        this.setState(PlayerState.STOP);
    }

    @Override
    public void seekTo(int position) {
        this.version=position;
    }

    @Override
    public void addListener(StateProvider playbackStateProvider) {
        this.listener=playbackStateProvider;
    }

    @Override
    public void setPositionProvider(Player.PositionProvider positionProvider) {
        this.positionSource=positionProvider;
    }

    /**
     * STOP is sent before released is set because notifyAtPosition returns early once released;
     * the providers are cleared and the timer stopped afterwards.
     */
    @Override
    public void release() {
        if(probe != null)
            probe.release();

        setState(PlayerState.STOP);
        released=true;

        this.setPositionProvider(null);
        this.addListener(null);
        stopListener();
    }

    @Override
    public void resume() {
        Logger2.getInstance().info("Register Receiver");

        inBackground = false;
        // The probe restarts only for live content that is not casting, released or suspended.
        if(this.config!= null && this.config.isLive() && !casting && !released && !suspended)
            startProbe(streamType);

        updatePolling(lastEvent);

        // registerReceiver on an already registered receiver does not throw; the catch ignores any
        // IllegalArgumentException.
        try {
            Context context = AppContext.getContext();
            if (context != null) {
                context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch(IllegalArgumentException e) {

        }
    }

    @Override
    public void pause() {
        // Set first so that updatePolling calls made while in the background do not restart
        // polling.
        inBackground = true;
        if (!isCasting()) {
            Logger2.getInstance().info("NOT CASTING, ON ACTIVITY PAUSE");

            stopListener();
            stopPolling();

            // For live config, REPLAY reports PAUSE and LIVE reports STOP before the receiver is
            // unregistered.
            if(this.config.isLive()) {
                if(getStreamType() == PlaybackType.REPLAY)
                    notify(PlayerState.PAUSE, EventType.EVENT);
                if(getStreamType() == PlaybackType.LIVE)
                    stop();
            }

            Logger2.getInstance().info("Unregister Receiver");

            try {
                Context context = AppContext.getContext();
                if (context != null) {
                    // unregisterReceiver throws IllegalArgumentException if the receiver is not
                    // registered, which the catch ignores.
                    context.unregisterReceiver(connectivityReceiver);
                }
            } catch(IllegalArgumentException e) {

            }
        }
    }

    /**
     * Returns the configured mode, not the offline-forced mode used for each request.
     */
    public ViewMode getSendingMode(){
        return sendingMode;
    }
}
