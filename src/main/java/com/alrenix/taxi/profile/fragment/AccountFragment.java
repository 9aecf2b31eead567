package com.alrenix.taxi.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.taxi.core.BasicFragment;

/**
 * Edits and verifies the company account.
 */
public class AccountFragment extends BasicFragment {

    public static final String TAG = AccountFragment.class.getCanonicalName() + "_tag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException("Account screen");
    }
}
