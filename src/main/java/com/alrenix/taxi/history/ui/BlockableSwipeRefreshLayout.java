package com.alrenix.taxi.history.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout ignores requestDisallowInterceptTouchEvent for list views, so a row being
 * swiped sideways could turn into a pull to refresh. This one stops intercepting until the next
 * gesture starts.
 */
public class BlockableSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean blocked;

    public BlockableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Remembered here because the parent may not honour the request for list children.
        blocked = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture clears the block, just as the framework resets the disallow flag on
        // ACTION_DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            blocked = false;
        }
        return !blocked && super.onInterceptTouchEvent(ev);
    }
}
