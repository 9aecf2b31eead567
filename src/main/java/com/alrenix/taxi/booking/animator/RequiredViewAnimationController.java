package com.alrenix.taxi.booking.animator;

import android.app.Activity;

import com.alrenix.taxi.booking.IOnRequiredViewAnimationFinished;
import com.alrenix.taxi.booking.IRequiredViewAnimation;

import java.util.ArrayList;

/**
 * Plays the alerts of the required views one after another, in list order, and tells the listener
 * when the last one has ended.
 */
public class RequiredViewAnimationController {

    private final Activity activity;
    private final ArrayList<IRequiredViewAnimation> views;
    private final IOnRequiredViewAnimationFinished listener;
    /**
     * Index of the next view to ask. It ends one past the size once the listener has been told, so
     * later calls do nothing.
     */
    private int next;

    public RequiredViewAnimationController(Activity activity, ArrayList<IRequiredViewAnimation> views,
                                           IOnRequiredViewAnimationFinished listener) {
        this.activity = activity;
        this.views = views;
        this.listener = listener;
    }

    public void startAnimation() {
        next = 0;
        onViewAnimationFinished();
    }

    public void restartAnimation() {
        startAnimation();
    }

    /**
     * Called by a view's alert runnable when its alert ends: starts the next view that needs one,
     * or tells the listener once after the last.
     */
    public void onViewAnimationFinished() {
        while (next < views.size()) {
            Runnable alert = views.get(next++).getAndInitAnimationRunnable(this);
            if (alert != null) {
                // The runnable calls onViewAnimationFinished when its alert ends, which moves on
                // to the next view.
                activity.runOnUiThread(alert);
                return;
            }
        }
        // The post-increment makes this true only once per start, so a repeated finish call does
        // not notify twice.
        if (next++ == views.size()) {
            listener.onFinish();
        }
    }
}
