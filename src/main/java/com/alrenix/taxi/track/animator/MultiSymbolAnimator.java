package com.alrenix.taxi.track.animator;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * Shows the base text followed by a growing run of dots ("Waiting", "Waiting.", ... "Waiting..."),
 * one step every half second, on the main thread.
 */
public class MultiSymbolAnimator implements Runnable {

	private static final int MAX_SYMBOLS = 3;
	private static final long STEP_MS = 500;

	private final TextView target;
	private final Handler handler;
	private String baseCommunicate;
	private int symbols;
	private boolean animating;

	public MultiSymbolAnimator(TextView target, String baseCommunicate, Context context) {
		this.target = target;
		this.baseCommunicate = baseCommunicate;
		// Bound to the main looper, so run touches the TextView on the main thread whichever
		// thread built this.
		this.handler = new Handler(context.getMainLooper());
	}

	public void setBaseCommunicate(String baseCommunicate) {
		this.baseCommunicate = baseCommunicate;
	}

	public void startAnimating() {
		animating = true;
		// Posted rather than run, so the first frame also comes on the main thread.
		handler.post(this);
	}

	public void stopAnimating() {
		animating = false;
		// Removing the callback ends the chain that run keeps posting.
		handler.removeCallbacks(this);
	}

	/**
	 * Starts the cycle again from the bare text, if the animation is running.
	 */
	public void restart() {
		symbols = 0;
		if (animating) {
			// The pending run is removed before posting again, so two chains never run at once.
			handler.removeCallbacks(this);
			handler.post(this);
		}
	}

	@Override
	public void run() {
		StringBuilder text = new StringBuilder(baseCommunicate);
		for (int i = 0; i < symbols; i++) {
			text.append('.');
		}
		target.setText(text);
		// The dot count cycles 0, 1, 2, 3, 0: the modulus is MAX_SYMBOLS + 1 = 4.
		symbols = (symbols + 1) % (MAX_SYMBOLS + 1);
		// It posts itself again; only removeCallbacks ends the cycle.
		handler.postDelayed(this, STEP_MS);
	}
}
