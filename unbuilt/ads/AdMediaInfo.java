/*
 * Carries one ad's media details as a MediaInfo: the constructor stores every value, the getters
 * return them unchanged, and there are no setters.
 */
package ads;

import tracking.MediaInfo;

public class AdMediaInfo implements MediaInfo {
    public AdMediaInfo(String placementId, String mediaUrl, boolean muted, long durationMs, double aspectRatio) {
        this.placementId = placementId;
        this.mediaUrl = mediaUrl;
        this.muted = muted;
        this.durationMs = durationMs;
        this.aspectRatio = aspectRatio;
    }
    private String placementId;
    private String mediaUrl;
    private boolean muted;
    private long durationMs;

    @Override
    public double getAspectRatio() { return this.aspectRatio; }

    @Override
    public String getMediaUrl() { return this.mediaUrl; }

    @Override
    public long getDurationMs() { return this.durationMs; }

    /**
     * Reports the placement id as the name, so name-based checks see that id.
     */
    @Override
    public String getName() { return this.placementId; }

    @Override
    public boolean isMuted() { return this.muted;}

    /**
     * Set in the constructor like the other fields, even though it is declared last.
     */
    private double aspectRatio;

}
