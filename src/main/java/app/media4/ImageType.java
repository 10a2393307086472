/*
 * Lists image kinds, each carrying the keyword strings that identify it; a kind may have several,
 * such as PORTRAIT with five, while most have exactly one.
 */
package app.media4;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ImageType {
    /**
     * Keywords mix ratio forms like "16/9" and "2/3", which also appear as AspectRatio values,
     * with named forms; getKeywords returns the stored list itself.
     */
    LANDSCAPE(CollectionsKt.listOf(new String[]{"16/9", "jaqcu16x9h", "landscape"})),
    PORTRAIT(CollectionsKt.listOf(new String[]{"2/3", "jaq3p4h", "src_2p3", "src_3p4", "portrait"})),
    LOGO(CollectionsKt.listOf(new String[]{"logo", "logoHD"})),
    PROGRAM_LOGO(CollectionsKt.listOf("program_logo")),
    LOGO_WHITE(CollectionsKt.listOf("logo_white")),
    SQUARE(CollectionsKt.listOf("1/1")),
    BANNER(CollectionsKt.listOf("banner")),
    LARGE_BANNER(CollectionsKt.listOf("large_banner")),
    LOGO_HOME(CollectionsKt.listOf("logo_home")),
    LOGO_CHANNEL(CollectionsKt.listOf("logo_channel"));

    private static final EnumEntries entries;
    private final List<String> keywords;

    private ImageType(List<String> keywords) {
        this.keywords = keywords;
    }

    public final List<String> getKeywords() {
        return this.keywords;
    }

    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}
