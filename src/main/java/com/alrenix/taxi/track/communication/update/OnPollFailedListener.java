/*
 * Told on the main thread when a taxi position poll throws.
 */
package com.alrenix.taxi.track.communication.update;

import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;

public interface OnPollFailedListener {

	void pollFailed(AlrenixWebserviceException e);
}
