/*
 * Checks DateUtils.formatDate and EndlessScrollListener's paging without Android, calling onScroll
 * directly on a subclass that records each onLoadMore as page/total.
 */
package com.jalraro.commnet;

import com.jalraro.commnet.listener.EndlessScrollListener;
import com.jalraro.commnet.util.DateUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class RulesTest {

    @Test
    public void formatDateRewritesAMatchingDateAndKeepsAnyOther() {
        assertEquals("07 Mar 2015", DateUtils.formatDate("2015-03-07", "yyyy-MM-dd", "dd MMM yyyy"));
        // A value that does not fit the input pattern comes back unchanged.
        assertEquals("soon", DateUtils.formatDate("soon", "yyyy-MM-dd", "dd MMM yyyy"));
    }

    @Test
    public void endlessScrollAsksOncePerNewPageAndStartsAgainWhenTheListShrinks() {
        final List<String> calls = new ArrayList<String>();
        EndlessScrollListener l = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                calls.add(page + "/" + totalItemsCount);
            }
        };
        l.onScroll(null, 0, 0, 0);
        l.onScroll(null, 0, 2, 5);
        assertEquals(0, calls.size());
        // Reaching the end, 2 + 3 = 5 of 5 items, asks for page 2 once; the same position again
        // asks for nothing more.
        l.onScroll(null, 2, 3, 5);
        l.onScroll(null, 2, 3, 5);
        assertEquals("[2/5]", calls.toString());
        l.onScroll(null, 3, 3, 10);
        assertEquals("[2/5]", calls.toString());
        l.onScroll(null, 7, 3, 10);
        assertEquals("[2/5, 3/10]", calls.toString());
        // A total that drops from 10 to 5 resets paging, so reaching the end of the shorter list
        // asks for page 2 again.
        l.onScroll(null, 0, 2, 5);
        l.onScroll(null, 1, 3, 5);
        assertEquals("[2/5, 3/10, 2/5]", calls.toString());
    }
}
