/*
 * Shows a dialog listing the places near a point and hands the address of the tapped place to a
 * listener fragment. The caller builds the arguments with getStartArguments. onCreateDialog then
 * resolves the listener and builds the list, and onStart runs the nearby search, whose results
 * fill the same adapter once the validator has dropped the places it rejects. A tap runs a details
 * request, whose outcome goes to the listener before the dialog closes. The SpiceManager is
 * started in onStart and stopped in onStop, so requests are made only while the dialog is started.
 */
package com.alrenix.taxi.search.nearby.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.search.nearby.net.NearbyPlacesSpiceRequest;
import com.alrenix.taxi.search.nearby.net.PlaceDetailsSpiceRequest;
import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.nearby.net.model.Place;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Lists the places near a point, without those the validator puts outside the service area; the
 * chosen one's details go to the listener and the dialog closes.
 */
public class NearbyPlacesDialogFragment extends DialogFragment {

    /**
     * The three argument keys below extend this prefix, e.g. TAG + "_coords" + "_lat" holds the
     * latitude.
     */
    public static final String TAG = NearbyPlacesDialogFragment.class.getCanonicalName() + "_tag";
    private static final String COORDS_KEY = TAG + "_coords";
    private static final String LISTENER_KEY = TAG + "_listener";
    private static final String VALIDATOR_KEY = TAG + "_validator";

    /**
     * Created with the fragment but usable only between start in onStart and shouldStop in onStop.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedParallelSpiceService.class);
    /**
     * Set in onCreateDialog and shared by the click handler and the nearby search result, which
     * the DialogFragment lifecycle runs after the dialog is created.
     */
    private ArrayAdapter<Place> adapter;

    /**
     * The listener must be a Fragment of fm; it is kept as a fragment reference so it can be found
     * again after recreation.
     */
    public static Bundle getStartArguments(LatLng coords, IListenForPlaceDetails listener,
            OutOfBoundsForFieldValidator validator, FragmentManager fm) {
        // Coordinates are stored as two doubles, under COORDS_KEY with "_lat" or "_lng" appended,
        // and onStart reads them back under the same keys.
        Bundle args = new Bundle();
        args.putDouble(COORDS_KEY + "_lat", coords.latitude);
        args.putDouble(COORDS_KEY + "_lng", coords.longitude);
        // Stores a reference that the FragmentManager can resolve later. The cast throws
        // ClassCastException if the listener is not a Fragment, and putFragment rejects a fragment
        // that fm does not currently hold.
        fm.putFragment(args, LISTENER_KEY, (Fragment) listener);
        args.putSerializable(VALIDATOR_KEY, validator);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resolved from the arguments each time the dialog is created, so it refers to the current
        // listener fragment instance.
        final IListenForPlaceDetails listener =
                (IListenForPlaceDetails) getFragmentManager().getFragment(getArguments(), LISTENER_KEY);
        adapter = new ArrayAdapter<Place>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped place's id starts a details look-up; the list can only have items
                // after the nearby search in onStart has answered.
                spiceManager.execute(new PlaceDetailsSpiceRequest(adapter.getItem(position).getPlaceId()),
                        new RequestListener<Address>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                listener.placeDetailsFailed(getString(R.string.address_not_found));
                                // Uses dismissAllowingStateLoss because the answer may arrive
                                // after the activity saved its state, when a plain dismiss would
                                // throw.
                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void onRequestSuccess(Address address) {
                                listener.placeDetailsSucceeded(address);
                                dismissAllowingStateLoss();
                            }
                        });
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.nearby_places)
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must run before the execute call below and before any tap starts a details request.
        spiceManager.start(getActivity());
        final OutOfBoundsForFieldValidator validator =
                (OutOfBoundsForFieldValidator) getArguments().getSerializable(VALIDATOR_KEY);
        spiceManager.execute(new NearbyPlacesSpiceRequest(new LatLng(getArguments().getDouble(COORDS_KEY + "_lat"),
                getArguments().getDouble(COORDS_KEY + "_lng"))), new RequestListener<NearbyPlacesSpiceRequest.PlaceList>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed search is shown as an empty result: the list is cleared and the title
                // reads no results found.
                onRequestSuccess(new NearbyPlacesSpiceRequest.PlaceList());
            }

            @Override
            public void onRequestSuccess(NearbyPlacesSpiceRequest.PlaceList places) {
                // Cleared first, so a second onStart after the dialog was stopped and shown again
                // does not append the places a second time.
                adapter.clear();
                for (Place place : places) {
                    // Keeps only the places the validator accepts; e.g. if the service returns
                    // five places and two lie outside the area, the list shows three.
                    if (validator.isValid(new LatLng(place.getLatitude(), place.getLongitude()))) {
                        adapter.add(place);
                    }
                }
                // The title changes only when nothing is left, whether the service found nothing
                // or every place was filtered out.
                if (adapter.isEmpty() && getDialog() != null) {
                    getDialog().setTitle(R.string.no_results_found);
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Paired with start in onStart; the manager is started again if the dialog is shown again.
        spiceManager.shouldStop();
        super.onStop();
    }
}
