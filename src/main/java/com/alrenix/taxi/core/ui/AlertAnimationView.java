/*
 * Base for vertical LinearLayout views that blink one after another under a
 * RequiredViewAnimationController. Each view's RequiredViewAlertAnimationRunnable starts an alpha
 * blink on the view when run; when the blink ends, the runnable marks itself finished and notifies
 * the controller. A runnable that is already finished notifies the controller straight away
 * without blinking.
 */
package com.alrenix.taxi.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.alrenix.taxi.booking.IRequiredViewAnimation;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;

/**
 * Vertical row that can blink to point out a required field that is still empty.
 */
public abstract class AlertAnimationView extends LinearLayout implements IRequiredViewAnimation {
    /**
     * Each pass fades between full and 20% opacity in 300 ms; 5 repeats in REVERSE mode make 6
     * passes, 1.8 s in all, ending back at full opacity.
     */
    private static final int BLINK_DURATION = 300;
    private static final int BLINK_REPEATS = 5;

    protected RequiredViewAlertAnimationRunnable alertAnimation;

    public AlertAnimationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AlertAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AlertAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * Blinks the view, then tells the controller so the next required view can run.
     */
    public class RequiredViewAlertAnimationRunnable implements Runnable {
        private final RequiredViewAnimationController controller;
        /**
         * Set by the end of the blink or by stopAlert, and never reset.
         */
        private boolean finished;

        public RequiredViewAlertAnimationRunnable(RequiredViewAnimationController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // A view that is already done is skipped, but the controller is still told, so it can
            // move on to the next view.
            if (finished) {
                controller.onViewAnimationFinished();
                return;
            }
            Animation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(BLINK_DURATION);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(BLINK_REPEATS);
            // This listener is what links the blink to the controller; only its end callback does
            // any work.
            blink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set before notifying, so isAlertProcessFinished already returns true when
                    // the controller reacts.
                    finished = true;
                    controller.onViewAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(blink);
        }

        public boolean isAlertProcessFinished() {
            return finished;
        }

        /**
         * Ends a running blink; the animation's end still notifies the controller.
         */
        public void stopAlert() {
            finished = true;
            // clearAnimation on the view cancels the blink; finished is set first, so the end
            // callback and any later run find the view done.
            AlertAnimationView.super.clearAnimation();
        }
    }
}
