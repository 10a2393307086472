/*
 * Stand-in (stubs/sdk) for a part of the eStat audience measurement SDK, which no registry serves:
 * the SDK's base tag that StreamingTagImpl extends (serial, tag id, media description).
 */
package streaming;

import app.analytics3.AppContext;
import app.player.Player;

/**
 * What every audience measurement tag has: its serial (the measured site), a tag id drawn from
 * the request counter, the media described at creation and the media ids set after it.
 */
public abstract class BaseTag implements Player {

    protected boolean enabled = true;

    private final String serial;
    private final int id;
    private final MediaInfoBuilder mediaInfo;
    private String contentId;
    private String channelId;
    private String diffMode;
    private String videoId;
    private String subtitleLanguage;

    protected BaseTag(String serial, MediaInfoBuilder mediaInfo) {
        this.serial = serial;
        this.id = AppContext.nextRequestId();
        this.mediaInfo = mediaInfo != null ? mediaInfo : new MediaInfoBuilder();
    }

    public abstract ConsentStatus getOptOutMode();

    public abstract String getMediaId();

    public String getAuthKey() {
        return serial;
    }

    @Override public int getId() { return id; }
    @Override public String getSerial() { return serial; }
    @Override public ConsentStatus getConsentStatus() { return getOptOutMode(); }
    @Override public String getCrmId() { return null; }

    @Override public String getMediaLevel1() { return mediaInfo.getLevel1(); }
    @Override public String getMediaLevel2() { return mediaInfo.getLevel2(); }
    @Override public String getMediaLevel3() { return mediaInfo.getLevel3(); }
    @Override public String getMediaLevel4() { return mediaInfo.getLevel4(); }
    @Override public String getMediaLevel5() { return mediaInfo.getLevel5(); }
    @Override public String getMediaLevel6() { return null; }
    @Override public String getMediaLevel7() { return null; }
    @Override public String getMediaLevel8() { return null; }
    @Override public String getMediaLevel9() { return null; }
    @Override public String getMediaLevel10() { return null; }
    @Override public String getMediaLevel11() { return null; }

    @Override public void setContentId(String contentId) { this.contentId = contentId; }
    @Override public void setChannelId(String channelId) { this.channelId = channelId; }
    @Override public void setDiffMode(String diffMode) { this.diffMode = diffMode; }
    @Override public void setVideoId(String videoId) { this.videoId = videoId; }
    @Override public String getMsCid() { return contentId; }
    @Override public String getMsDm() { return diffMode; }
    @Override public String getMsCh() { return channelId; }
    @Override public String getMiCh() { return videoId; }

    @Override public String getName() { return mediaInfo.getMediaNameAndlevel5(); }
    @Override public String getTitle() { return mediaInfo.getTitle(); }
    @Override public String getDescription() { return mediaInfo.getDescription(); }
    @Override public String getProvider() { return mediaInfo.getProvider(); }
    @Override public String getSource() { return mediaInfo.getSource(); }
    @Override public String getChannelName() { return mediaInfo.getChannel(); }
    @Override public String getUrl() { return mediaInfo.getUrl(); }
    @Override public String getCategory() { return mediaInfo.getCategory(); }
    @Override public String getSubCategory() { return mediaInfo.getSousGenre(); }
    @Override public String getProgramName() { return mediaInfo.getProgramTitle(); }
    @Override public String getLevel() { return null; }
    @Override public String getSection() { return null; }
    @Override public String getFormat() { return null; }

    @Override public void setCloseCaption(String closeCaption) { this.subtitleLanguage = closeCaption; }
    @Override public void setCaptionTrack(String cc) { this.subtitleLanguage = cc; }
    @Override public void setSubtitleLanguage(String cc) { this.subtitleLanguage = cc; }
    @Override public void setLabel(String label) { }
    @Override public String getLanguage() { return subtitleLanguage; }

    @Override
    public void start() {
        setState(PlayerState.PLAY);
    }
}
