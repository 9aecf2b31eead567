package com.alrenix.taxi.search.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps the map screen to report the first finger down, then passes every event on.
 */
public class TouchableWrapper extends FrameLayout {

    private final OnMapTouchedListener listener;

    public TouchableWrapper(Context context, OnMapTouchedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first finger matches here; further fingers arrive as pointer-down actions and
        // are not reported.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onActionDown();
        }
        // The event always goes on to the wrapped views, so they still get the whole gesture.
        return super.dispatchTouchEvent(event);
    }

    public interface OnMapTouchedListener {
        void onActionDown();
    }
}
