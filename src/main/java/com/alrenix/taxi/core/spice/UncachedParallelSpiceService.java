/*
 * RoboSpice service without a cache that runs up to three requests at once.
 */
package com.alrenix.taxi.core.spice;

import com.octo.android.robospice.UncachedSpiceService;

public class UncachedParallelSpiceService extends UncachedSpiceService {

	private static final int THREAD_COUNT = 3;

	@Override
	public int getThreadCount() {
		return THREAD_COUNT;
	}
}
