package com.alrenix.taxi.search.nearby.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.google.android.gms.maps.model.LatLng;

/**
 * Lists the places near a point; the chosen one's details go to the listener.
 */
public class NearbyPlacesDialogFragment extends DialogFragment {

    public static final String TAG = NearbyPlacesDialogFragment.class.getCanonicalName() + "_tag";
    private static final String COORDS_KEY = TAG + "_coords";
    private static final String LISTENER_KEY = TAG + "_listener";
    private static final String VALIDATOR_KEY = TAG + "_validator";

    /**
     * The listener must be a Fragment of fm; it is kept as a fragment reference so it can be found
     * again after recreation.
     */
    public static Bundle getStartArguments(LatLng coords, IListenForPlaceDetails listener,
            OutOfBoundsForFieldValidator validator, FragmentManager fm) {
        Bundle args = new Bundle();
        args.putDouble(COORDS_KEY + "_lat", coords.latitude);
        args.putDouble(COORDS_KEY + "_lng", coords.longitude);
        fm.putFragment(args, LISTENER_KEY, (Fragment) listener);
        args.putSerializable(VALIDATOR_KEY, validator);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("nearby places list: address search issue");
    }
}
