/*
 * Navigation a host offers: open a fragment with arguments and a tag, one variant after popping
 * the back stack, or close the current fragment.
 */
package com.alrenix.taxi.core;

import android.app.Fragment;
import android.os.Bundle;

public interface IOpenFragment {

	public void openFragmentWithBundle(Fragment fragment, Bundle bundle, String fragmentTag);

	public void openFragmentWithBundlePopBackStack(Fragment fragment, Bundle bundle, String fragmentTag);

	public void closeCurrentFragment();

}
