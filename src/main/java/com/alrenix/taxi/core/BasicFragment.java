package com.alrenix.taxi.core;

import android.app.Fragment;

/**
 * Common base of the app's screens.
 */
public abstract class BasicFragment extends Fragment {
}
