/*
 * Holds TrackItem entries: adds and removes them, and reads history, items, current and next.
 */
package listener;

import app.detail.TrackItem;

import java.util.List;

public interface PageDataSource {
    void addItem(TrackItem item);

    void removeItem(TrackItem item);

    List getHistory();

    TrackItem getCurrent();

    TrackItem getNext();

    List getItems();
}
