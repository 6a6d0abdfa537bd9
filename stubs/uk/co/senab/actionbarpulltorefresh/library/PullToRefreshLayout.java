// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (not served): a downward pull on a
// child that is scrolled to its top starts a refresh, and setRefreshComplete ends it.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private final float pullDistance;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed 64dp trigger (128px at density 2), unlike the library, whose refresh distance is
        // configurable through its options.
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshComplete() {
        // Only clears the flag here; the library also hides its header view.
        refreshing = false;
    }

    private boolean childAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return !refreshing && ev.getY() - downY > 0 && childAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && !refreshing && ev.getY() - downY >= pullDistance) {
            refreshing = true;
            if (listener != null) listener.onRefreshStarted(this);
        }
        return true;
    }
}
