/*
 * Read-side description of a playable item: display and classification fields, caption and label
 * setters, the consent status, and the measurement ids that audience hits carry.
 */
package app.player;

public interface PlayerItem {

    String getName();

    String getDescription();

    String getProvider();
    String getSource();

    String getChannelName();

    String getContentType();

    String getSerial();

    String getGenre();

    String getTitle();

    String getLevel();

    String getUrl();

    String getSection();

    String getFormat();

    /**
     * Returns an int, unlike the string identifiers elsewhere in this interface.
     */
    int getId();

    String getCategory();

    String getSubCategory();

    String getProgramName();

    /**
     * Uses the enum nested in Player, which itself extends this interface, so the two types refer
     * to each other.
     */
    Player.ConsentStatus getConsentStatus();

    void setCloseCaption(String closeCaption);

    void setCaptionTrack(String cc);
    void setSubtitleLanguage(String cc);

    void setLabel(String label);

    String getLanguage();

    /**
     * Measurement fields the audience hits carry: customer id, media levels 1 to 11, and the
     * content, broadcast mode, channel and video channel ids.
     */
    String getCrmId();

    String getMediaLevel1();
    String getMediaLevel2();
    String getMediaLevel3();
    String getMediaLevel4();
    String getMediaLevel5();
    String getMediaLevel6();
    String getMediaLevel7();
    String getMediaLevel8();
    String getMediaLevel9();
    String getMediaLevel10();
    String getMediaLevel11();

    /**
     * The four short getters return the content, broadcast mode, channel and video channel ids
     * described above.
     */
    String getMsCid();
    String getMsDm();
    String getMsCh();
    String getMiCh();

}
