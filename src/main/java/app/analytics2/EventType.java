/*
 * Enumerates four event kinds and keeps a Kotlin entries view of its constants.
 */
package app.analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EventType {
    account_creation, account_update, page_view, video_view;

    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
