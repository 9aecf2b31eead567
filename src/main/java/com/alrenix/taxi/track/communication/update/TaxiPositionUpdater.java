package com.alrenix.taxi.track.communication.update;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs an update at once and then every interval (seconds) on a background thread, from
 * startUpdating until stopUpdating.
 */
public class TaxiPositionUpdater {

	private static final int DEFAULT_INTERVAL = 10;

	private final Runnable update;
	private int updateInterval = DEFAULT_INTERVAL;
	private ScheduledExecutorService executor;

	public TaxiPositionUpdater(Runnable update) {
		this.update = update;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

	public void startUpdating() {
		// Call stopUpdating before starting again; each start makes a new executor.
		executor = Executors.newSingleThreadScheduledExecutor();
		// Fixed delay: the next run waits the interval after the last one ends; an exception
		// thrown by update stops further runs.
		executor.scheduleWithFixedDelay(update, 0, updateInterval, TimeUnit.SECONDS);
	}

	public void stopUpdating() {
		if (executor != null) {
			// shutdownNow interrupts a run in progress; a new interval takes effect at the next
			// start.
			executor.shutdownNow();
			executor = null;
		}
	}
}
