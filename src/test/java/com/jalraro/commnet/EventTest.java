/*
 * Checks the event list end to end against the server's events file. The first page shows 5 events
 * and caches them, scrolling to the last item loads 3 more into both the list and the cache, and a
 * pull at the top resets both to 5. A second screen shows the cache while the server is stopped. A
 * tap opens the detail, records one view hit on the server and leads on to the image preview.
 */
package com.jalraro.commnet;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraro.commnet.event.DetailEventActivity;
import com.jalraro.commnet.event.PreviewImageEventActivity;
import com.jalraro.commnet.sqlite.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventTest extends AppCase {

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.list_event);
    }

    /**
     * Counts the rows in the local event table through a new DatabaseHandler on the same database.
     */
    private static int cached() {
        return new DatabaseHandler(app()).getAllEvent().size();
    }

    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // A touch at y 10 is dragged to 120 and then 400 before release: 390 px downward within
        // 150 ms, which the pull-to-refresh layout reads as a pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void listCachesTheFirstPageLoadsOlderOnScrollAndRefreshesOnPull() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.tvEvent).performClick();
        // Runs the fragment change that the drawer click posted.
        advance(0);
        waitFor(() -> list(main).getCount() == 5);
        assertEquals(5, cached());
        assertEquals("Film Club: Classics", ((com.jalraro.commnet.dao.EventDao) list(main).getItemAtPosition(0)).getTitle());

        // Selecting the fifth of 5 items brings the end of the list into view, which triggers the
        // next page; 5 + 3 gives 8.
        list(main).setSelection(4);
        waitFor(() -> list(main).getCount() == 8);
        assertEquals(8, cached());
        assertEquals("Opening Night", ((com.jalraro.commnet.dao.EventDao) list(main).getItemAtPosition(7)).getTitle());

        // The drag only counts as a pull with the list at its top, hence the return to position 0
        // and the 100 ms for layout.
        list(main).setSelection(0);
        advance(100);
        pull(main.findViewById(R.id.ptr_layout));
        waitFor(() -> list(main).getCount() == 5 && cached() == 5);
    }

    @Test
    public void cachedEventsShowWithoutTheServer() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.tvEvent).performClick();
        advance(0);
        waitFor(() -> list(main).getCount() == 5);
        server.stop();

        // The extra type=event opens the event screen directly. With the server stopped, its 5
        // items can only come from the cache.
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("type", "event")).setup().get();
        advance(0);
        assertEquals(5, list(again).getCount());
        assertEquals(View.VISIBLE, list(again).getVisibility());
        waitFor(() -> dialogTexts().contains("network error"));
    }

    @Test
    public void aTapShowsTheDetailCountsTheViewAndTheImageOpensThePreview() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.tvEvent).performClick();
        advance(0);
        waitFor(() -> list(main).getCount() == 5);
        ListView list = list(main);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        Activity detail = next(main);
        assertTrue(detail instanceof DetailEventActivity);
        assertEquals("Charity Run", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("16 Jul 2026", ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());
        // eventHits is keyed by the event id as a string. Exactly one hit shows that opening the
        // detail reported the view once.
        waitFor(() -> Integer.valueOf(1).equals(server.eventHits.get("7")));

        detail.findViewById(R.id.imgEvent).performClick();
        assertTrue(next(detail) instanceof PreviewImageEventActivity);
    }
}
