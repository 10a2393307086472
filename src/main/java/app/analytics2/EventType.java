package app.analytics2;

import enums.EntryList;
import enums.EntryLists;

/**
 * Constant names are lowercase, so name() yields these exact strings.
 */
public enum EventType {
    account_creation, account_update, page_view, video_view;

    private static final EntryList lookup = EntryLists.of(values());
}
