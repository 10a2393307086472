/*
 * Closeable event store keyed by TransportContext: persist returns a PersistedEvent, loaders read
 * events back, deletes remove them, and a per-context sequence is read and recorded.
 */
package app.persistence;

import transport.Event;
import transport.TransportContext;

import java.io.Closeable;

public interface PersistenceStore extends Closeable {
    int count();

    void delete(Iterable iterable);

    void deleteAll(Iterable iterable);

    boolean hasEvents(TransportContext transportContext);

    Iterable loadAll();

    Iterable loadFor(TransportContext transportContext);

    long nextSequence(TransportContext transportContext);

    PersistedEvent persist(TransportContext transportContext, Event event);

    void recordLastSequence(TransportContext transportContext, long sequence);
}
