package app.listeners2;

import app.catalog.Content;
import app.catalog.Spot;
import app.catalog.Store;

public interface EventListener2 {
    /**
     * Called with the content item and the store it came from.
     */
    void onEvent(Content item, Store store);
    /**
     * Called when a spot's "more" page is asked for (its rail title), with the store it belongs to.
     */
    void onShowMore(Spot spot, Store store);
}
