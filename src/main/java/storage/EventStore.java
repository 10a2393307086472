/*
 * Queries one event by column filters and inserts an event, returning a Long.
 */
package storage;

public interface EventStore {
    Object queryEvent(String[] selectionColumns, String[] selectionValues, String groupBy, String having, String orderBy, String limit);

    Long insertEvent(Object event);
}
