/*
 * Immutable value holder pairing an event id with its transport context and event, rejecting null
 * for the two objects. equals accepts any PersistedEvent and compares through its accessors, so an
 * instance of another subclass with the same three values counts as equal; hashCode mixes the same
 * three values, keeping equal objects on equal hashes.
 */
package app.persistence;

import transport.Event;
import transport.TransportContext;

final class PersistedEventBase extends PersistedEvent {
    private final Event event;
    private final long eventId;
    private final TransportContext transportContext;

    PersistedEventBase(long eventId, TransportContext transportContext, Event event) {
        this.eventId = eventId;
        // Rejecting nulls here lets equals, hashCode and toString call methods on these fields
        // without checks; the id is a primitive and needs none.
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    @Override
    public Event event() {
        return this.event;
    }

    @Override
    public long eventId() {
        return this.eventId;
    }

    @Override
    public TransportContext transportContext() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PersistedEvent) {
            PersistedEvent persistedEvent = (PersistedEvent) obj;
            return this.eventId == persistedEvent.eventId() && this.transportContext.equals(persistedEvent.transportContext()) && this.event.equals(persistedEvent.event());
        }
        return false;
    }

    @Override
    public int hashCode() {
        long id = this.eventId;
        // Folds the long id to an int by XORing its high and low halves, then alternates XOR and
        // multiplication by 1000003 with each field hash; for example id 1 folds to 1 before
        // mixing.
        return ((((((int) (id ^ (id >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
