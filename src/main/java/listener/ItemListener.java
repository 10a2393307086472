package listener;

import app.catalog.Content;

/**
 * Notified when content is added, removed or updated.
 */
public interface ItemListener {
    void onItemAdded(Content content);
    void onItemRemoved(Content content);
    void onItemUpdated(Content content, boolean hasMoved);
}
