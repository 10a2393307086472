/*
 * Stores dropped-event counts by reason and source, returns them as ClientMetrics, and closes.
 */
package app.persistence;

import metrics.ClientMetrics;
import metrics.DroppedEvent;

public interface EventStore {
    void close();

    ClientMetrics getEvents();

    void save(long count, DroppedEvent.Reason reason, String source);
}
