/*
 * Declares a playback-tracking contract. A player item also takes its position and state from
 * caller-supplied providers, accepts state changes and seeks, and is driven by start, stop, pause,
 * resume and release calls. The nested types supply its inputs: MediaInfoBuilder collects media
 * metadata, PlayerState fixes the legal state moves and their numeric codes, and PlaybackType and
 * ConsentStatus describe the session. PlayerFactory builds instances from these pieces.
 */
package app.player;

/**
 * Extends PlayerItem, so every player also exposes the descriptive and measurement getters
 * declared there.
 */
public interface Player extends PlayerItem {

    /**
     * Category, source and provider have getters but no setters, so they stay null here. The eStat
     * levels read back what the tracker set: platform (subtitle), genre (title), sub-genre, programme
     * title and full title; the media provider is the id slot.
     */
    class MediaInfoBuilder {
        /**
         * Each field is written only through its chained setter and read through its getter or a
         * level alias. Unset strings stay null, and live defaults to false.
         */
        private String title;
        private String subtitle;
        private String id;
        private String description;
        private String genre;
        private String channel;
        private String adTag;
        private String adUrl;
        private boolean live;
        private String category;
        private String source;
        private String provider;
        private String sousGenre;
        private String programTitle;
        /**
         * This one field backs both getMediaNameAndlevel5 and getLevel5.
         */
        private String mediaNameAndlevel5;
        private String url;

        public MediaInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getSousGenre() {
            return sousGenre;
        }

        public MediaInfoBuilder setSousGenre(String sousGenre) {
            this.sousGenre = sousGenre;
            return this;
        }

        public String getProgramTitle() {
            return programTitle;
        }

        public MediaInfoBuilder setProgramTitle(String programTitle) {
            this.programTitle = programTitle;
            return this;
        }

        public String getMediaNameAndlevel5() {
            return mediaNameAndlevel5;
        }

        public MediaInfoBuilder setMediaNameAndlevel5(String mediaNameAndlevel5) {
            this.mediaNameAndlevel5 = mediaNameAndlevel5;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public MediaInfoBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Because this reads the id field, calling setId changes both getId and getMediaProvider.
         */
        public String getMediaProvider() {
            return id;
        }

        /**
         * getLevel1 shares its field with getSubtitle, and getLevel2 shares its field with
         * getTitle, so setting either changes both.
         */
        public String getLevel1() {
            return subtitle;
        }

        public String getLevel2() {
            return title;
        }

        public String getLevel3() {
            return sousGenre;
        }

        public String getLevel4() {
            return programTitle;
        }

        public String getLevel5() {
            return mediaNameAndlevel5;
        }

        public String getSource() {
            return source;
        }

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getProvider() {
            return provider;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public String getGenre() {
            return genre;
        }

        public String getChannel() {
            return channel;
        }

        public String getAdTag() {
            return adTag;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public boolean isLive() {
            return live;
        }

        public MediaInfoBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public MediaInfoBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public MediaInfoBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public MediaInfoBuilder setGenre(String genre) {
            this.genre = genre;
            return this;
        }

        public MediaInfoBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public MediaInfoBuilder setAdTag(String adTag) {
            this.adTag = adTag;
            return this;
        }

        public MediaInfoBuilder setAdUrl(String adUrl) {
            this.adUrl = adUrl;
            return this;
        }

        public MediaInfoBuilder setLive(boolean isLive) {
            this.live = isLive;
            return this;
        }
    }

    /**
     * Caller-supplied source of the playback position, handed over through setPositionProvider or
     * PlayerFactory.createPlayer.
     */
    interface PositionProvider {
        int getPosition();
    }

    int getCurrentPosition();

    void setPositionProvider(PositionProvider positionProvider);

    void seekTo(int position);

    /**
     * Each constant carries a numeric code and its own allowed next states. PLAY may move to PAUSE
     * or STOP, PAUSE to PLAY or STOP, and STOP only back to PLAY. No state lists itself, so PLAY
     * to PLAY is refused.
     */
    enum PlayerState {
        PLAY(5) {
            @Override
            public boolean canTransitionTo(PlayerState next) {
                return next == PAUSE || next == STOP;
            }
        },
        PAUSE(7) {
            @Override
            public boolean canTransitionTo(PlayerState next) {
                return next == PLAY || next == STOP;
            }
        },
        /**
         * STOP is the only state that reports both stopped and ended; PLAY and PAUSE inherit false
         * for both.
         */
        STOP(12) {
            @Override
            public boolean canTransitionTo(PlayerState next) {
                return next == PLAY;
            }

            @Override
            public boolean isStopped() {
                return true;
            }

            @Override
            public boolean isEnded() {
                return true;
            }
        };

        /**
         * The codes 5, 7 and 12 are what fromCode matches on, and they differ from the ordinal
         * positions.
         */
        private int code;

        PlayerState(int code) {
            this.code = code;
        }

        public abstract boolean canTransitionTo(PlayerState next);

        /**
         * Scans the constants in declaration order. An unmatched code such as 6 returns null, so
         * callers must check the result.
         */
        public static PlayerState fromCode(int code) {
            PlayerState retVal = null;

            for (PlayerState state : PlayerState.values()) {
                if (state.getCode() == code) {
                    retVal = state;
                    break;
                }
            }

            return retVal;
        }

        public int getCode() {
            return code;
        }

        public boolean isStopped() {
            return false;
        }

        public boolean isEnded() {
            return false;
        }
    }

    /**
     * The enum's canTransitionTo describes the legal moves; this signature itself does not enforce
     * them.
     */
    void setState(PlayerState state);

    /**
     * Caller-supplied source of the current PlayerState, registered through addListener or
     * PlayerFactory.createPlayer.
     */
    interface StateProvider {
        PlayerState getState();
    }

    void addListener(StateProvider stateProvider);

    /**
     * Only REPLAY reports isReplay as true; live time-shifting counts as not replay.
     */
    enum PlaybackType {
        REPLAY() {
            @Override
            public boolean isReplay() {
                return true;
            }
        },
        LIVE_TIME_SHIFTING() {
            @Override
            public boolean isReplay() {
                return false;
            }
        },
        LIVE() {
            @Override
            public boolean isReplay() {
                return false;
            }
        };

        public abstract boolean isReplay();
    }

    /**
     * Consent choice passed to PlayerFactory.createPlayer and read back through
     * PlayerItem.getConsentStatus.
     */
    enum ConsentStatus {
        OPTIN,
        OPTOUT,
        EXEMPTED;
    }

    enum ViewMode {
        FULL,
        COMPACT;
    }

    void start();

    void stop();

    /** Sends the last STOP and detaches the providers; the player sends nothing afterwards. */
    void release();

    /**
     * Ids of the measured media set after creation (eStat tracker): content, channel, broadcast mode
     * and video channel.
     */
    void setContentId(String contentId);

    void setChannelId(String channelId);

    void setDiffMode(String diffMode);

    void setVideoId(String videoId);

    void pause();

    void resume();
}
