package com.alrenix.taxi.booking;

/**
 * Called once every required view has played its alert.
 */
public interface IOnRequiredViewAnimationFinished {

    /**
     * Also called when no view needs an alert, and only once per start.
     */
    void onFinish();
}
