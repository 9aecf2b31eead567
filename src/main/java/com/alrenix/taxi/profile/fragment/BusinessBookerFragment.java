/*
 * Edits the business booker settings on a copy held in one Bundle and writes them to the shared
 * preferences and the address store only when save is chosen from the menu. The bundle comes from
 * saved instance state, from the arguments when the map reopens this screen, or from the stored
 * preferences, in that order. Switches and vehicle checkboxes write into it directly, while the
 * two text fields are copied in by getCurrentState before the bundle leaves the fragment. On start
 * it fetches the company's vehicle types, which are merged with the bundle's list and shown as
 * checkboxes.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOnApplicationModeChanged;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenDrawer;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

import java.util.ArrayList;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Business booker settings (mode, password, passenger fields, vehicle preferences, default pickup).
 * The screen's values live in one state bundle until they are saved; the bundle travels to the
 * map and back when the default pickup is chosen there.
 */
public class BusinessBookerFragment extends BasicFragment implements IOnBackButtonPressed, IPreferencesRequestListener {

    public static final String BUSINESS_BOOKER_TAG = BusinessBookerFragment.class.getCanonicalName() + "_tag";

    /**
     * Public because the map receives the whole settings bundle under this key and hands it back
     * under it.
     */
    public static final String BB_FRAGMENTS_STATE_KEY = BusinessBookerFragment.class.getCanonicalName() + "_FRAGMENTS_STATE";
    /**
     * These keys index only the inner state bundle; each is the class name followed by a suffix
     * with no separator.
     */
    private static final String MODE_KEY = BusinessBookerFragment.class.getCanonicalName() + "MODE";
    private static final String PASSWORD_KEY = BusinessBookerFragment.class.getCanonicalName() + "PASSWORD";
    private static final String DEFAULT_PHONE_KEY = BusinessBookerFragment.class.getCanonicalName() + "DEFAULT_PHONE";
    private static final String PHONE_KEY = BusinessBookerFragment.class.getCanonicalName() + "PHONE";
    private static final String NOTES_KEY = BusinessBookerFragment.class.getCanonicalName() + "NOTES";
    private static final String MANDATORY_DESTINATION_KEY = BusinessBookerFragment.class.getCanonicalName() + "MANDATORY_DESTINATION";
    private static final String VEHICLE_PREFERENCES_KEY = BusinessBookerFragment.class.getCanonicalName() + "VEHICLE_PREFERENCES";
    private static final String VEHICLE_TYPES_KEY = BusinessBookerFragment.class.getCanonicalName() + "VEHICLE_TYPES";
    private static final String VEHICLE_CHECKED_KEY = BusinessBookerFragment.class.getCanonicalName() + "VEHICLE_CHECKED";

    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    /**
     * Filled in onCreate; the views, the vehicle list and save all read and write through this
     * bundle.
     */
    private Bundle state;
    private ProfileEditText passwordPet;
    private ProfileEditText phonePet;
    private LinearLayout vehicleListLl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the save item from profile_menu to appear.
        setHasOptionsMenu(true);

        // Saved state wins over the arguments, so a rotation after coming back from the map keeps
        // the later edits; the stored preferences are read only on a fresh open.
        if (savedInstanceState != null) {
            state = savedInstanceState.getBundle(BB_FRAGMENTS_STATE_KEY);
        } else if (getArguments() != null && getArguments().containsKey(BB_FRAGMENTS_STATE_KEY)) {
            state = getArguments().getBundle(BB_FRAGMENTS_STATE_KEY);
        } else {
            state = getStoredState();
        }
    }

    /**
     * Builds the first bundle from the preferences; the vehicle list and the default pickup are
     * added only when they are stored, so their keys may be missing.
     */
    private Bundle getStoredState() {
        Bundle stored = new Bundle();
        stored.putBoolean(MODE_KEY, taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled());
        stored.putString(PASSWORD_KEY, taxiSharedPreferences.getBusinessBookerPassword());
        stored.putBoolean(DEFAULT_PHONE_KEY, taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled());
        stored.putString(PHONE_KEY, taxiSharedPreferences.getBusinessBookerPhone());
        stored.putBoolean(NOTES_KEY, taxiSharedPreferences.getBusinessBookerNotesEnabled());
        stored.putBoolean(MANDATORY_DESTINATION_KEY, taxiSharedPreferences.getBusinessBookerMandatoryDestination());
        stored.putBoolean(VEHICLE_PREFERENCES_KEY, taxiSharedPreferences.getVehiclePreferencesEnabled());
        ArrayList<VehiclePreferencesResult> list = taxiSharedPreferences.getVehiclePreferencesList();
        if (list != null) {
            putVehicleList(stored, list);
        }
        AddressDAO defaultFrom = AddressDAO.getDefaultFrom();
        if (defaultFrom != null) {
            // Converted to the serializable Address model, the type that onCreateView,
            // chooseDefaultFromOnMap and save read back under ADDRESS_KEY.
            stored.putSerializable(Address.ADDRESS_KEY, AddressUtils.convertAddressDAOToModelAddress(defaultFrom));
        }
        return stored;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_booker, container, false);

        passwordPet = (ProfileEditText) view.findViewById(R.id.business_booker_password_pet);
        // The text fields are filled from the bundle, not from the preferences, so edits made
        // before going to the map survive the return.
        passwordPet.setContent(state.getString(PASSWORD_KEY));
        phonePet = (ProfileEditText) view.findViewById(R.id.business_booker_phone_pet);
        phonePet.setContent(state.getString(PHONE_KEY));
        vehicleListLl = (LinearLayout) view.findViewById(R.id.business_booker_vehicle_list_ll);

        // Each switch starts from its bundle flag and writes every change back into the bundle; a
        // missing key reads as false.
        initSwitch(view, R.id.business_booker_mode_s, MODE_KEY);
        initSwitch(view, R.id.business_booker_default_phone_s, DEFAULT_PHONE_KEY);
        initSwitch(view, R.id.business_booker_notes_s, NOTES_KEY);
        initSwitch(view, R.id.business_booker_mandatory_destination_s, MANDATORY_DESTINATION_KEY);
        initSwitch(view, R.id.business_booker_vehicle_preferences_s, VEHICLE_PREFERENCES_KEY);
        AppConfigurationManager.configureDestinationMandatorySwitch(getActivity(), view.findViewById(R.id.business_booker_mandatory_destination_s));
        AppConfigurationManager.configureVehiclePreferencesView(getActivity(), view.findViewById(R.id.business_booker_vehicle_preferences_ll));
        // Shows the bundle's vehicle list at once; onPreferencesFetched redraws it when the server
        // answers.
        showVehicleList();

        ProfileViewButton defaultFromBtn = (ProfileViewButton) view.findViewById(R.id.business_booker_default_from_button);
        Address defaultFrom = (Address) state.getSerializable(Address.ADDRESS_KEY);
        if (defaultFrom != null) {
            // The description line appears only when the bundle holds a default pickup.
            defaultFromBtn.getDescriptionNameTv().setVisibility(View.VISIBLE);
            defaultFromBtn.getDescriptionNameTv().setText(defaultFrom.toString());
        }
        defaultFromBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDefaultFromOnMap();
            }
        });

        return view;
    }

    private void initSwitch(View view, int id, final String key) {
        ProfileViewSwitch switchS = (ProfileViewSwitch) view.findViewById(id);
        switchS.setChecked(state.getBoolean(key));
        switchS.setOnCheckedChangedListener(new ProfileViewSwitch.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Written into the shared bundle, so getCurrentState and save see the change
                // without reading the switch.
                state.putBoolean(key, checked);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the resource flag turns vehicle preferences off, the fetch is skipped and the
        // bundle's list stays as it is.
        if (getResources().getBoolean(R.bool.vehicle_preferences_available)) {
            // Runs in onStart, after onAttach has started the spice manager; it repeats on every
            // start and replaces the checkboxes shown.
            spiceManager.execute(new PreferencesSpiceRequest(TaxiBookingService.getInstance()), new PreferencesSpiceListener(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Started on attach, so the fetch in onStart has a running manager; shouldStop in onDetach
        // ends it.
        spiceManager.start(getActivity());
    }

    @Override
    public void onDetach() {
        spiceManager.shouldStop();
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as one nested bundle, which onCreate reads back first.
        outState.putBundle(BB_FRAGMENTS_STATE_KEY, getCurrentState());
    }

    private Bundle getCurrentState() {
        // passwordPet is null until onCreateView runs, and until then the bundle's own values are
        // kept; phonePet is set in the same method.
        if (passwordPet != null) {
            state.putString(PASSWORD_KEY, passwordPet.toString());
            state.putString(PHONE_KEY, phonePet.toString());
        }
        return state;
    }

    /**
     * The map sets the chosen address into the state bundle and reopens this screen with it.
     */
    private void chooseDefaultFromOnMap() {
        // The map receives the field and action type for the business booker pickup, the current
        // pickup to start from, and the whole settings bundle to hand back.
        Bundle bundle = new Bundle();
        bundle.putString(SearchField.FIELD_KEY, SearchField.BUSINESS_BOOKER_FROM.toString());
        bundle.putString(ActionType.ACTION_TYPE_KEY, ActionType.getActionTypBasedOnSearchField(SearchField.BUSINESS_BOOKER_FROM).toString());
        // May be null when no default pickup is set.
        bundle.putSerializable(Address.ADDRESS_KEY, state.getSerializable(Address.ADDRESS_KEY));
        bundle.putBundle(BB_FRAGMENTS_STATE_KEY, getCurrentState());
        ((IOpenFragment) getActivity()).openFragmentWithBundle(new SearchMapFragment(), bundle, SearchMapFragment.SEARCH_MAP_TAG);
    }

    // Vehicle preferences: the company's types, each allowed unless the stored list says otherwise

    @Override
    public void onPreferencesFetched(String[] vehicleTypes) {
        // Read before putVehicleList replaces them, since they hold the user's earlier choices.
        ArrayList<String> types = state.getStringArrayList(VEHICLE_TYPES_KEY);
        boolean[] checked = state.getBooleanArray(VEHICLE_CHECKED_KEY);
        ArrayList<VehiclePreferencesResult> list = new ArrayList<>();
        for (String vehicleType : vehicleTypes) {
            VehiclePreferencesResult result = new VehiclePreferencesResult();
            result.setVehicleType(vehicleType);
            int index = types == null ? -1 : types.indexOf(vehicleType);
            // A type not in the previous list, or fetched when there is no previous list, starts
            // checked. For example, previous types [A, B] with checks [false, true] and fetched
            // types [B, C] give B checked from index 1 and C checked as new. A is dropped because
            // the server no longer lists it.
            result.setChecked(index < 0 || checked[index]);
            list.add(result);
        }
        // Both arrays in the bundle are replaced, so any checkbox still writing into the old array
        // is out of date, and showVehicleList has to redraw right after.
        putVehicleList(state, list);
        showVehicleList();
    }

    @Override
    public void onPreferencesFetchFailed(String errorText) {
        // A failed fetch only shows the message; the previous list stays on screen.
        RoboSandwich.makeText(getActivity(), errorText, RoboSandwichStyle.NEGATIVE).show();
    }

    /**
     * Nothing to do when no matching request is pending; the checkboxes keep the bundle's list.
     */
    @Override
    public void onPreferencesRequestNotFound() {
    }

    /**
     * Stored as parallel arrays, so types.get(i) and checked[i] describe the same vehicle;
     * showVehicleList, onPreferencesFetched and save all rely on that alignment.
     */
    private static void putVehicleList(Bundle bundle, ArrayList<VehiclePreferencesResult> list) {
        ArrayList<String> types = new ArrayList<>();
        boolean[] checked = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            types.add(list.get(i).getVehicleType());
            checked[i] = list.get(i).isChecked();
        }
        bundle.putStringArrayList(VEHICLE_TYPES_KEY, types);
        bundle.putBooleanArray(VEHICLE_CHECKED_KEY, checked);
    }

    private void showVehicleList() {
        ArrayList<String> types = state.getStringArrayList(VEHICLE_TYPES_KEY);
        // Nothing to draw until a list has been stored or fetched.
        if (types == null) {
            return;
        }
        final boolean[] checked = state.getBooleanArray(VEHICLE_CHECKED_KEY);
        // Cleared first, so a redraw does not add a second set of checkboxes.
        vehicleListLl.removeAllViews();
        for (int i = 0; i < types.size(); i++) {
            final int index = i;
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(types.get(i));
            checkBox.setChecked(checked[i]);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updates the checked array taken for this drawing of the list by row index;
                    // rows are in the same order as the bundle's arrays.
                    checked[index] = isChecked;
                }
            });
            vehicleListLl.addView(checkBox);
        }
    }

    // Saving

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the settings and the mode, tells the activity, and opens the mode's first screen: the
     * booking form in business booker mode.
     */
    private void save() {
        // Copies the text fields into the bundle first, so the values saved are the ones on
        // screen.
        getCurrentState();
        taxiSharedPreferences.setBusinessBookerPassword(state.getString(PASSWORD_KEY));
        taxiSharedPreferences.setBusinessBookerDefaultPhoneEnabled(state.getBoolean(DEFAULT_PHONE_KEY));
        taxiSharedPreferences.setBusinessBookerPhone(state.getString(PHONE_KEY));
        taxiSharedPreferences.setBusinessBookerNotesEnabled(state.getBoolean(NOTES_KEY));
        taxiSharedPreferences.setBusinessBookerMandatoryDestination(state.getBoolean(MANDATORY_DESTINATION_KEY));
        taxiSharedPreferences.setVehiclePreferencesEnabled(state.getBoolean(VEHICLE_PREFERENCES_KEY));
        // The vehicle list is saved only when one exists, rebuilt from the parallel arrays.
        ArrayList<String> types = state.getStringArrayList(VEHICLE_TYPES_KEY);
        if (types != null) {
            boolean[] checked = state.getBooleanArray(VEHICLE_CHECKED_KEY);
            ArrayList<VehiclePreferencesResult> list = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                VehiclePreferencesResult result = new VehiclePreferencesResult();
                result.setVehicleType(types.get(i));
                result.setChecked(checked[i]);
                list.add(result);
            }
            taxiSharedPreferences.setVehiclePreferencesList(list);
        }
        // Without a chosen pickup, the stored default is left as it is.
        Address defaultFrom = (Address) state.getSerializable(Address.ADDRESS_KEY);
        if (defaultFrom != null) {
            // the stored address at the same place, or a new one, becomes the only default pickup
            AddressDAO.findSameOrNew(defaultFrom).makeDefault(true);
        }

        // Saving always sets a mode: the switch on gives BUSINESS_BOOKER, off gives NORMAL.
        ApplicationMode mode = state.getBoolean(MODE_KEY) ? ApplicationMode.BUSINESS_BOOKER : ApplicationMode.NORMAL;
        // Stored first and then passed to the activity; outside business booker mode, the drawer
        // choice below reads the booking mode from the preferences.
        taxiSharedPreferences.setApplicationMode(mode);
        ((IOnApplicationModeChanged) getActivity()).changeApplicationMode(mode);
        ((IOpenDrawer) getActivity()).openDrawerItemByBookingType(
                mode.isBusinessBookerEnabled() ? BookingMode.DETAILED : taxiSharedPreferences.getBookingMode(), null);
    }

    /**
     * MainActivity asks this only when the screen was reopened from the map; back then returns to
     * the profile.
     */
    @Override
    public boolean hasOwnBackButtonTask() {
        ((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new ProfileFragment(), null, ProfileFragment.PROFILE_TAG);
        // Returning true tells the caller that back was handled here, after the profile screen was
        // opened.
        return true;
    }
}
