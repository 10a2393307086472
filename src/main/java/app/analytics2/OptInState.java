package app.analytics2;

import enums.EntryList;
import enums.EntryLists;

/**
 * Both constants are indexed through the lookup list built from values().
 */
public enum OptInState {
    OPTIN, OPTOUT;

    private static final EntryList lookup = EntryLists.of(values());
}
