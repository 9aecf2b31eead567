/*
 * Idle page that keeps the screen lit and hands control back to MainActivity at the first touch.
 */
package com.alrenix.taxi.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.alrenix.taxi.R;

/**
 * Business booker idle screen: any touch brings back MainActivity.
 */
public class IdleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idle);
		// Keeps the display from sleeping while this page is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onUserInteraction() {
		// One touch can deliver several interaction events; once finish has been called, the later
		// ones start no further MainActivity.
		if (!isFinishing()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
