/*
 * Collects playback quality data for one player and shows it in a stats view and in a plain-text
 * report. attach registers a PlayerQosListener and, for an ExoMediaPlayer only, a
 * PlayerEventForwarder analytics listener, each built around this object. It also seeds the codecs
 * and video size from the ExoPlayer's current formats, and the setters then hold codec, format,
 * renderer, frame, bitrate and status values. createView lazily builds one StatsView bound to this
 * object, and the view lifecycle methods forward to it only while it exists. buildReport combines
 * these fields with DeviceInfo's device and network text and the view's sample lists.
 */
package app.styles;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.List;

import app.playback2.ExoMediaPlayer;
import app.tracks.MultiLingualTrack;
import androidx.media3.exoplayer.ExoPlayer;
import player.MediaPlayer2;
import player.media.PlayerError;
import statsview.StatsView;

public class PlaybackStats {

   private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(PlaybackStats.class);

   /**
    * Kept so detachListeners can remove the same instance that attach added; reused across
    * repeated attach calls.
    */
   private PlayerQosListener pendingEvent = null;
   /**
    * Created on the first attach whatever the player type, but registered and removed only when
    * the player is an ExoMediaPlayer.
    */
   private PlayerEventForwarder pendingListener = null;
   private StatsView statsView;
   private long startTime = 0;
   private long elapsedTime = 0;
   private long bitrate;
   private long lastSample;

   /**
    * Start at opposite extremes so the first non-negative sample from recordLatency sets both
    * bounds.
    */
   private long maxLatency = Long.MIN_VALUE;
   private long minLatency = Long.MAX_VALUE;
   private String videoCodec = "";
   private String audioCodec = "";

   private MultiLingualTrack videoFormat = null;
   private String formatNote = "";
   private MultiLingualTrack audioFormat = null;
   private String streamUrl = "";
   private String dataPath = "";
   private String decoderName = "";
   private String rendererName = "";
   private int droppedFrames;
   private long totalFrames;
   private String audioRenderer = "";
   private String status = "pending";
   private int videoWidth;
   private int videoHeight;
   private String errorMessage = "";

   /**
    * Joins values with commas and ends with a newline: [10, 20, 30] gives "10,20,30\n", and an
    * empty list gives just "\n" because lim is -1.
    */
   private String formatValues (List<Long> values) {

      StringBuilder builder = new StringBuilder();
      int lim = values.size() - 1;

      for (int i = 0; i < values.size() ; i++) {
         builder.append(values.get(i));
         if (i < lim)
            builder.append(",");
      }

      builder.append("\n");

      return builder.toString();
   }

   /**
    * Moves elapsed time back to the start time, the same lower bound the other time setters keep.
    */
   public void resetElapsed() {
      this.elapsedTime = startTime;
   }

   public void setStreamUrl(String url) {
      this.streamUrl = url;
   }

   /**
    * Stores dur as the elapsed time, clamped so it never falls below startTime: with startTime
    * 5000 and dur 3000 the elapsed time becomes 5000.
    */
   public void setElapsedTime(long pos, long dur) {
      this.elapsedTime = dur;
      if (elapsedTime-startTime < 0 )
         this.elapsedTime = startTime;
   }

   /**
    * Re-applies the same clamp after the start moves, so raising the start past the current
    * elapsed time pulls elapsed up to it.
    */
   public void setStartTime(long startTime) {
      this.startTime = startTime;
      if (elapsedTime-startTime < 0 )
         this.elapsedTime = startTime;
   }

   public void setVideoCodec(String codec) {
      this.videoCodec = codec;
   }

   /**
    * Drops the reference after releasing, so the next createView builds a fresh StatsView, and the
    * lifecycle methods do nothing until then.
    */
   public void releaseView() {
      if (statsView != null)
        statsView.release();
      statsView = null;
   }

   public void setErrorMessage(String msg) {
      this.errorMessage  = msg;
   }

   public void setDataPath(String dataPath) {
      this.dataPath = dataPath;
   }

   public void setRendererName(String rendererName) {
      this.rendererName = rendererName;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public void setAudioRenderer(String audioRenderer) {
      this.audioRenderer = audioRenderer;
   }

   public void setFormatNote(String formatNote) {
      this.formatNote = formatNote;
   }

   public void setFormats(MultiLingualTrack videoFormat, MultiLingualTrack audioFormat) {
      this.videoFormat = videoFormat;
      this.audioFormat = audioFormat;
   }

   public void setDecoderName(String decoderName) {
      this.decoderName = decoderName;
   }

   public void startView() {
      if (statsView != null)
          statsView.start();
   }

   public void stopView() {
      if (statsView != null)
         statsView.stop();
   }

   public void pauseView() {
      if (statsView != null)
         statsView.pause();
   }

   public void resumeView() {
      if (statsView != null)
         statsView.resume();
   }

   public void resetView() {
      if (statsView != null)
         statsView.reset();
   }

   public void updateView() {
      if (statsView != null)
         statsView.update();
   }

   /**
    * Shows nothing when the error carries no exception; otherwise passes the exception's localized
    * message to the view.
    */
   public void showError(PlayerError playerError) {
      if (statsView != null && playerError.getException() != null)
         statsView.showError(playerError.getException().getLocalizedMessage());
   }

   public void hideView() {
      if (statsView != null)
         statsView.hide();
   }

   public void refreshView() {
      if (statsView != null)
         statsView.refresh();
   }

   /**
    * Must get the same player given to attach, since it removes the stored listener instances from
    * it; both fields are cleared either way, so a second call does nothing.
    */
   public void detachListeners(MediaPlayer2 player) {
      if (pendingEvent != null) {
         player.removeListener(pendingEvent);
         pendingEvent = null;
      }

      if (pendingListener != null) {
         if (player instanceof ExoMediaPlayer) {
            ExoMediaPlayer mp = (ExoMediaPlayer) player;
            mp.removeAnalyticsListener(pendingListener);
         }
         pendingListener = null;
      }
   }

   public void detach(MediaPlayer2 player) {
      this.detachListeners(player);
   }

   /**
    * lastSample always takes the latest local value, even a negative one, while negative values
    * are left out of the min and max. Example: samples 40, -1, 25 leave min 25, max 40 and
    * lastSample 25.
    */
   public void recordLatency(int channelNum, long network, long local) {

      this.lastSample = local;

      if (local < 0)
         return;

      if (local < minLatency) {
         minLatency = local;
      }

      if (local > maxLatency) {
         maxLatency = local;
      }
   }

   /**
    * Existing listener objects are reused, so attach after detach builds new ones, while a second
    * attach without detach adds the same instances again.
    */
   public void attach(MediaPlayer2 player) {

      if (pendingEvent == null)
         pendingEvent = new PlayerQosListener(this);

      player.addListener(pendingEvent);

      if (pendingListener == null)
         pendingListener = (new PlayerEventForwarder(this));

      // Only ExoMediaPlayer exposes analytics listeners and the underlying ExoPlayer, so other
      // players get only the PlayerQosListener and keep codec and size values set through the
      // setters.
      if (player instanceof ExoMediaPlayer) {

         ExoMediaPlayer mp = (ExoMediaPlayer) player;
         mp.addAnalyticsListener(pendingListener);

         // collect formats from the player
         if (mp.getExoPlayer() != null) {
            ExoPlayer exoPlayer = mp.getExoPlayer();
            // Formats can be null before tracks are chosen, so each is read only when present; the
            // video format supplies both the codec string and the pixel size.
            if (exoPlayer.getAudioFormat() != null) {
               this.setAudioCodec(exoPlayer.getAudioFormat().codecs);
            }
            if (exoPlayer.getVideoFormat() != null) {
               this.setVideoCodec(exoPlayer.getVideoFormat().codecs);
               this.setVideoSize(exoPlayer.getVideoFormat().width, exoPlayer.getVideoFormat().height);
            }
         }
      }
   }

   public void setVideoSize(int vw, int vh) {
      this.videoWidth = vw;
      this.videoHeight = vh;
   }

   public String getAudioCodec() {
      return audioCodec;
   }

   public MultiLingualTrack getVideoFormat() {
      return videoFormat;
   }

   public long getBitrate() {
      return bitrate;
   }

   public MultiLingualTrack getAudioFormat() {
      return audioFormat;
   }

   public String getDataPath() {
      return dataPath;
   }

   /**
    * Lines follow a fixed order: app name and version, device, network, local and public IP, data
    * path with decoder and renderers, codecs, track formats and URL. Then come the optional sample
    * lines, and finally resolution, dropped frames and error message.
    */
   public String buildReport(Context context) {

      StringBuilder builder = new StringBuilder();
      String versionName = "";
      PackageManager packageManager = context.getPackageManager();
      String packageName = context.getPackageName();
      // If the package lookup fails the version stays empty and the report carries on.
      try {
         versionName = packageManager.getPackageInfo(packageName, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      // fetchPublicIp may start a background request here, but the report uses the address cached
      // before this call.
      builder.append(context.getPackageManager()
          .getApplicationLabel(context.getApplicationInfo()))
          .append(" ")
          .append(versionName).append("\n")
          .append(context.getString(StringIds.appLabel)).append(" ")
          .append(DeviceInfo.getDeviceName()).append("\n")
          .append(context.getString(StringIds.networkLabel)).append(" ")
          .append(DeviceInfo.describeNetwork(context)).append("\n")
          .append(context.getString(StringIds.deviceDetailsLabel, DeviceInfo.getLocalIp(), DeviceInfo.fetchPublicIp(context))).append("\n")
          .append(context.getString(StringIds.dataPathLabel)).append(" ").append(dataPath).append(" / ")
          .append(decoderName).append(" / ").append(audioRenderer).append(" / ")
          .append(rendererName).append("\n")
          .append(context.getString(StringIds.streamLabel)).append(" ").append(videoCodec).append("/").append(audioCodec).append("\n")
          .append(context.getString(StringIds.formatLabel)).append(" ").append(DeviceInfo.describeFormats(context, videoFormat, audioFormat, formatNote)).append("\n")
          .append(context.getString(StringIds.urlLabel)).append(" ").append(streamUrl).append("\n");

      // Sample lines appear only while a view exists and only for lists that are non-null and
      // non-empty, so a report built before createView has none of them.
      if (statsView != null) {

         List<Long> bandwidthSamples = statsView.getBandwithValues();
         if (bandwidthSamples != null && bandwidthSamples.size() > 0)
            builder.append(context.getString(StringIds.bandwidthLabel)).append(" ").append(formatValues(bandwidthSamples));

         List<Long> bufferSamples = statsView.getBufferHealthValues();
         if (bufferSamples != null && bufferSamples.size() > 0)
            builder.append(context.getString(StringIds.bufferHealthLabel)).append(" ").append(formatValues(bufferSamples));

         List<Long> resSamples = statsView.getResolutionValues();
         if (resSamples != null && resSamples.size() > 0)
            builder.append(context.getString(StringIds.resolutionLabel)).append(" ").append(formatValues(resSamples));

      }


      // Size prints as "WxH", for example 1920x1080, or 0x0 before any size is known; frames print
      // as dropped/total, for example 12/3000.
      builder.append(context.getString(StringIds.resolutionLabel)).append(" ").append(videoWidth).append("x").append(videoHeight).append("\n")
            .append(context.getString(StringIds.droppedFramesLabel)).append(" ").append(droppedFrames).append("/").append(totalFrames).append("\n")
            .append(context.getString(StringIds.statusLabel)).append(" ").append(errorMessage).append("\n");

      return builder.toString();
   }

   public String getRendererName() {
      return rendererName;
   }

   public int getDroppedFrames() {
      return droppedFrames;
   }

   public long getTotalFrames() {
      return totalFrames;
   }

   public int getVideoHeight() {
      return videoHeight;
   }

   public String getStreamUrl() {
      return streamUrl;
   }

   public long getLastSample() {
      return lastSample;
   }

   public String getStatus() {
      return status;
   }

   public String getAudioRenderer() {
      return audioRenderer;
   }

   /**
    * Only the first call creates, binds, resumes and updates the view; later calls return the same
    * instance until releaseView clears it.
    */
   public View createView(Context context) {

      if (this.statsView == null) {
         this.statsView = new StatsView(context);
         this.statsView.setExoPlayerQS(this);
         this.statsView.resume();
         this.statsView.update();
      }
      return this.statsView;
   }

   public String getFormatNote() {
      return formatNote;
   }

   public String getDecoderName() {
      return decoderName;
   }

   public String getVideoCodec() {
      return videoCodec;
   }

   public int getVideoWidth() {
      return videoWidth;
   }

   public void setAudioCodec(String audioCodec) {
      this.audioCodec = audioCodec;
   }

   public void setBitrateValue(long bitrate) {
      this.bitrate = bitrate;
   }

   /**
    * Both counts are replaced together, so dropped and total always come from the same update.
    */
   public void setFrameCounts(int droppedFrames, long totalFrames) {

      this.droppedFrames = droppedFrames;
      this.totalFrames = totalFrames;

   }
}
