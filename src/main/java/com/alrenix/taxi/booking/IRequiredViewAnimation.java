package com.alrenix.taxi.booking;

import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;

/**
 * A required view that can alert the user while it is still empty.
 */
public interface IRequiredViewAnimation {

    /**
     * The runnable playing the alert, which reports its end to the controller; null when the view
     * needs no alert.
     */
    Runnable getAndInitAnimationRunnable(RequiredViewAnimationController controllerCallback);
}
