package listener;

import app.catalog.Content;

/**
 * Notified of the clicks on a highlight: its info, its main button and its favourite heart.
 */
public interface ItemListener {
    void onInfoClicked(Content content);
    void onActionClicked(Content content);
    void onFavoriteClicked(Content content, boolean favorite);
}
