/*
 * Counts the pages that items fill at a given column count.
 */
package paging;

import logging.Logger2;
import logging.LoggerFactory;

public final class PageCounter {
    public static final PageCounter INSTANCE = new PageCounter();
    private static final Logger2 log = LoggerFactory.getLogger(PageCounter.class);
    private PageCounter() {
    }

    public final int pageCount(int itemCount, int columnCount) {
        // Zero or fewer items give 1 page; otherwise it rounds up, e.g. 10 items over 4 columns
        // gives ceil(2.5) = 3.
        return itemCount <= 0 ? 1 : (int) (float) Math.ceil((float) itemCount / columnCount);
    }
}
