package app.player;

/**
 * Descriptive fields read by a player; Player extends this interface.
 */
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

    int getId();

    String getCategory();

    String getSubCategory();

    String getProgramName();

    Player.ConsentStatus getConsentStatus();

    /**
     * Three caption setters take a string each.
     */
    void setCloseCaption(String closeCaption);

    void setCaptionTrack(String cc);
    void setSubtitleLanguage(String cc);

    void setLabel(String label);

    String getLanguage();

}
