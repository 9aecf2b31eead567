package com.alrenix.taxi.preferences;

import android.content.Context;

import com.alrenix.taxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ways the taxi company may contact the customer. The spinner shows the constant names, and they are
 * stored as such in AccountDAO.callback.
 */
public enum CallbackOption {

	NONE, SMS, CALL, EMAIL;

	/**
	 * NONE followed by the options that R.array.callback_options enables.
	 */
	public static List<String> enabledOptions(Context context) {
		List<String> options = new ArrayList<String>();
		options.add(NONE.name());
		// The resource entries are added as written; nothing checks them against the constant
		// names or removes a repeated NONE.
		Collections.addAll(options, context.getResources().getStringArray(R.array.callback_options));
		return options;
	}
}
