package com.alrenix.taxi.core.ui;

/**
 * A view showing how many characters may still be typed.
 */
public interface IDisplayCounter {
    /**
     * The count goes negative once the text is longer than the maximum.
     */
    public void setRemainingCount(int count);

    public void setMaximumCount(int maximumCount);
}
