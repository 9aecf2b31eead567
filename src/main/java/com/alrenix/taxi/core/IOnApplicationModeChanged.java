/*
 * Receives a new ApplicationMode so the implementer can switch to it.
 */
package com.alrenix.taxi.core;

import com.alrenix.taxi.preferences.ApplicationMode;

public interface IOnApplicationModeChanged {

	public void changeApplicationMode(ApplicationMode applicationMode);

}
