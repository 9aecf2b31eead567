/*
 * Declares one callback, actionTriggered, which takes no arguments and returns nothing.
 */
package com.alrenix.taxi.core.ui.contract;

public interface ISeparatorActionTriggeredListener {
    public void actionTriggered();
}
