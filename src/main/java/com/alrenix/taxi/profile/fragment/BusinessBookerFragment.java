package com.alrenix.taxi.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOnBackButtonPressed;

/**
 * Business booker settings (mode, password, passenger fields, vehicle preferences, default pickup).
 */
public class BusinessBookerFragment extends BasicFragment implements IOnBackButtonPressed {

    public static final String BUSINESS_BOOKER_TAG = BusinessBookerFragment.class.getCanonicalName() + "_tag";

    public static final String BB_FRAGMENTS_STATE_KEY = BusinessBookerFragment.class.getCanonicalName() + "_FRAGMENTS_STATE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException("Business booker settings screen");
    }

    @Override
    public boolean hasOwnBackButtonTask() {
        throw new UnsupportedOperationException("Business booker settings screen");
    }
}
