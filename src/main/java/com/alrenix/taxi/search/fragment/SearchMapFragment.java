/*
 * Lets the user pick a pickup or other address on a map, by typing a search, choosing a hint,
 * picking a nearby place or moving the map, and then books a cab or hands the address back.
 * Address results come back through handleAddressUpdate or setProblemMessage, which fill the
 * address text and house number and decide whether the book button is enabled. UI-facing data sits
 * in one SearchMapFragmentState object, saved as a parcelable and swapped in by restoreState.
 * Setup runs in lifecycle order: onAttach starts the RoboSpice managers, onCreate reads arguments
 * and builds the action, and onCreateView binds views. onViewCreated then builds the search and
 * booking controllers, and onActivityCreated creates the map, whose onMapCreated callback builds
 * MapController, so many methods check mapController for null. Location permission decides when
 * the map is started, and vehicle positions are fetched over REST and shown as markers for the
 * selected vehicle type.
 */
package com.alrenix.taxi.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.controller.BookingProcessController;
import com.alrenix.taxi.booking.controller.CroutonManager;
import com.alrenix.taxi.booking.controller.ProcessType;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IHideSoftwareKeyboard;
import com.alrenix.taxi.core.IMapListener;
import com.alrenix.taxi.core.IOnBackButtonPressed;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.OfflineSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.search.action.ActionFactory;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;
import com.alrenix.taxi.search.adapter.HintsAdapter;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.GeocoderManager;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.callback.IOnShowMore;
import com.alrenix.taxi.search.controler.MapActions;
import com.alrenix.taxi.search.controler.MapController;
import com.alrenix.taxi.search.controler.MapViewLifecycleHelper;
import com.alrenix.taxi.search.controler.location.LocationProviderWrapper;
import com.alrenix.taxi.search.controler.location.selector.ILocationSelectionMode;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.dialog.AlertDialogFactory;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.nearby.contract.INearbySearchHandler;
import com.alrenix.taxi.search.nearby.fragment.NearbyPlacesDialogFragment;
import com.alrenix.taxi.search.nearby.net.contract.IListenForPlaceDetails;
import com.alrenix.taxi.search.search.SearchManager;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.alrenix.taxi.search.vehicle_type.IMapPositionChangedListener;
import com.alrenix.taxi.search.vehicle_type.IVehiclePositionsPeriodicalUpdateListener;
import com.alrenix.taxi.search.vehicle_type.IVehicleTypeChangeListener;
import com.alrenix.taxi.search.vehicle_type.VehicleMarkerFactory;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.VehicleUtils;
import com.alrenix.taxi.search.vehicle_type.model.Vehicle;
import com.alrenix.taxi.search.vehicle_type.model.VehicleStatuses;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;
import com.alrenix.taxi.search.vehicle_type.view.VehicleTypeSelectionView;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.alrenix.taxi.ws.rest.RestBackend;
import com.alrenix.taxi.ws.rest.model.request.AvailabilityBody;
import com.alrenix.taxi.ws.rest.model.response.ResponseAvailability;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import permissions.dispatcher.PermissionRequest;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// The rules are ordered alphabetically by rule set name
//SUPPRESS CHECKSTYLE TypeName FOR 3 LINES
@SuppressWarnings({
        "PMD.GodClass",
        "PMD.TooManyMethods"
})
public class SearchMapFragment extends BasicFragment implements BookingProcessController.CollectiveProcessListener,
        CroutonManager.CroutonTapListener, IBookRequestListener, IPreferencesRequestListener, IMapListener,
        IOnBackButtonPressed, IActionExecutor, IOnAddressUpdateListener, IOnListVisibilityChangedListener,
        TouchableWrapper.OnMapTouchedListener, INearbySearchHandler,
        IListenForPlaceDetails, SearchManager.SearchProcessListener,
        SearchFeedbackManager.ISearchFeedback, IMapPositionChangedListener,
        IVehiclePositionsPeriodicalUpdateListener, IVehicleTypeChangeListener {

    public static final String SEARCH_MAP_TAG = SearchMapFragment.class.getCanonicalName() + "_tag";
    // The whole SearchMapFragmentState is saved under this key in onSaveInstanceState and read
    // back under it in restoreState.
    private static final String STATE_PERSISTENCE_KEY = SearchMapFragment.class.getCanonicalName()
            + "_statePersistence";
    // The map's own saved bundle lives under this key. It is written only when mapController
    // exists and is read in setupMapController.
    private static final String MAP_BUNDLE_PERSISTENCE_KEY = MapController.class.getCanonicalName() + "_mapBundle";

    // Three RoboSpice managers, each bound to its own service, are started in onAttach and told to
    // stop in onDetach. This one carries the booking request, its pending listener and its cached
    // result.
    private final SpiceManager bookingSpiceManager = new SpiceManager(CachedSpiceService.class);
    // Used for geocoding, address lookups, map listeners and the preferences request.
    private final SpiceManager spiceManager = new SpiceManager(UncachedParallelSpiceService.class);
    private final SpiceManager offlineSpiceManager = new SpiceManager(OfflineSpiceService.class);
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    // Filled only when the arguments carry the business-booker bundle. setDefaultFromAddress
    // writes into it and so needs it to be set.
    private Bundle previousFragmentState;
    // Built in onCreate from actionType with this fragment as executor. It is run by
    // onBookButtonClick once the house number check passes.
    private IAction action;
    private IOnShowMore showMoreClick;
    private CroutonManager croutonManager;
    private BookingProcessController bookingProcessController;
    private MapController mapController;
    private SearchManager searchManager;
    private TouchableWrapper touchView;
    // Stays ACTION_UNSET when the fragment has no arguments, and ActionFactory receives that
    // value.
    private ActionType actionType = ActionType.ACTION_UNSET;

    private IHideSoftwareKeyboard hideKeyboardListener;
    // Null until configureViewAccordingToField defaults it to FROM. validateBooking sets it back
    // to null after a booking starts, which also keeps vehicle selection enabled.
    private SearchField field;
    // hides or shows details button
    private boolean isDetailsVisible = false;
    // True when setupMapController received saved state, that is, after a rotation or another
    // recreation. It is passed into the location selection mode context.
    private boolean isAfterRotation;

    // These views are filled by the injector in onCreateView and nulled in onDestroyView.
    // Callbacks that can arrive after that, such as geocoder or REST replies, check for null
    // first.
    protected MapView mapView_mv;
    protected ListView listView_lv;
    protected View balloon_ll;
    protected EditText searchBox_et;
    protected Button bookBtn;
    protected SmoothProgressBar progressBarPb;
    protected TextView address_tv;
    protected EditText house_number_et;
    protected TextView fieldTv;
    protected ImageView searchCancelIv;
    protected ImageView drawerIv;
    protected ImageButton show_more_ib;
    protected ImageButton myLocation_ib;
    protected ImageButton markerLocation_ib;
    protected ImageView viewfinder_iv;

    protected ImageView searchClearIv;
    protected ImageView mapLogoIv;

    protected ProgressBar searchProgressBar;

    protected VehicleTypeSelectionView vehicleTypeSelectionView;

    // restoreState replaces this object outright. Code that keeps the old instance does not see
    // the restored values.
    private SearchMapFragmentState state = new SearchMapFragmentState();

    // Set in setupMapController and reused by initMapController, which can run either from
    // onMapCreated or later when permission is granted.
    private Bundle exclusiveMapBundle;

    private MapViewLifecycleHelper mapViewLifecycleHelper;

    // Set to true only in showLocationDialog. It decides whether the map lifecycle helper is
    // started and stopped and whether a LocationProviderWrapper is created.
    private boolean isLocationPermissionGranted;
    private LocationProviderWrapper locationProviderWrapper;
    private RestBackend restBackend;

    // //////OVERRIDES//////
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crouton manager is created before any view exists because onViewCreated,
        // onSaveInstanceState and many callbacks use it.
        croutonManager = new CroutonManager(getActivity(), this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The target field and the action type are read from string arguments. Without
            // arguments, field stays null and actionType keeps ACTION_UNSET.
            field = SearchField.fromString(arguments.getString(SearchField.FIELD_KEY));
            actionType = ActionType.fromString(arguments.getString(ActionType.ACTION_TYPE_KEY));
            isDetailsVisible = arguments.getBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY);
            // A passed address is converted to an android Address and becomes the initial
            // selection. onMapCreated then keeps the marker off the last known location.
            Address passedAddress = (Address) arguments.getSerializable(Address.ADDRESS_KEY);
            if (passedAddress != null) {
                state.setAddress(AddressUtils.convertModelAddressToGoogleAddress(passedAddress));
            }
            if (arguments.containsKey(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY)) {
                previousFragmentState =
                        arguments.getBundle(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY);
            }
        }
        // The booking is built outside the check, so it is built even when there are no arguments.
        // It also receives the saved state so a restored booking wins.
        state.setBooking(Booking.getInstance(getActivity(), getArguments(), savedInstanceState));
        // This must follow the argument parsing because the action is chosen by actionType.
        action = ActionFactory.getAction(this, actionType);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        croutonManager.saveCroutonState(outState);
        // Before onMapCreated there is no controller, so no map bundle is saved and
        // setupMapController later gets null.
        if (mapController != null) {
            outState.putBundle(MAP_BUNDLE_PERSISTENCE_KEY, mapController.getSaveInstanceStateBundle());
        }
        outState.putParcelable(STATE_PERSISTENCE_KEY, state);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The whole state object is swapped for the saved one, including the booking onCreate
            // just set. The booking controller built in onViewCreated therefore uses the restored
            // booking.
            state = savedInstanceState.getParcelable(STATE_PERSISTENCE_KEY);

            // Pushing the saved values into views needs the injected views. That is why
            // restoreState runs from onCreateView after injection, and setHouseNumber writes to
            // the EditText without a null check.
            setListVisibility(state.getHintsListVisibility());
            if (state.getAddress() != null) {
                setAddressTv(state.getAddress());
            }
            setHouseNumber(state.getHouseNumber());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflating through a ContextThemeWrapper applies AppTheme to this layout whatever theme
        // the host activity uses.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_map_search, container, false);
        // Views must be bound before restoreState and configureViewAccordingToField, since both
        // write to them.
        ButterKnife.inject(this, view);

        restoreState(savedInstanceState);

        configureViewAccordingToField();

        // Starts the location permission check. The result comes back through
        // onRequestPermissionsResult, which hands it to the same dispatcher.
        SearchMapFragmentPermissionsDispatcher.showLocationDialogWithCheck(this);

        // The layout is wrapped in a touch detector only while the map has not been touched.
        // onActionDown sets mapTouched, so a view recreated after a touch is returned unwrapped.
        if (!state.isMapTouched()) {
            touchView = new TouchableWrapper(getActivity(), this);
            touchView.addView(view);
            view = touchView;
        }

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One HintsAdapter serves both the list and the geocoder. The geocoder fills it, and
        // onFocusChangedMapSearchBox checks whether it is empty.
        HintsAdapter hintsAdapter = new HintsAdapter(getActivity(), this);
        GeocoderManager geocoderManager =
                new GeocoderManager(spiceManager, offlineSpiceManager, getActivity(), hintsAdapter, this, this,
                        getAddressValidator());

        listView_lv.setAdapter(hintsAdapter);
        searchManager = new SearchManager(geocoderManager, this);

        // The controller receives state.getBooking() as it is now, after restoreState, so it works
        // on the restored booking object.
        bookingProcessController =
                new BookingProcessController(state.getBooking(), ProcessType.FULL, getFragmentManager(),
                        bookingSpiceManager, this, this);

        // Restores any crouton saved in onSaveInstanceState. Null state means a fresh start.
        croutonManager.restoreCroutonState(savedInstanceState);

        if (getResources().getBoolean(R.bool.show_logo_on_map)) {
            mapLogoIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupMapController(savedInstanceState);
    }

    // //////PRIVATE//////

    private boolean isVehicleTypeSelectionFunctionalityEnabled() {
        // Vehicle selection is on for the pickup flow, where field is FROM, and after
        // validateBooking, where field is null. For example, a field of TO returns false, so the
        // view is hidden and no positions are requested.
        return field == null || field == SearchField.FROM;
    }

    private void setupVehicleTypeSelectionView(List<VehicleTypeFilterSelection> vehicleTypes) {
        // The view is hidden but still wired and filled, so its listeners and type list are set
        // either way.
        if (!isVehicleTypeSelectionFunctionalityEnabled()) {
            vehicleTypeSelectionView.setVisibility(View.GONE);
        }
        vehicleTypeSelectionView.setVehicleTypeChangeListener(this);
        vehicleTypeSelectionView.setVehiclePositionsPeriodicalUpdateListener(this);
        vehicleTypeSelectionView.setVehicleTypes(vehicleTypes);
    }

    private boolean isDefaultAddressAvailable() {
        // A stored default pickup is used only when the fragment was opened without arguments, the
        // DAO has one and the booking has no pickup yet.
        return getArguments() == null && AddressDAO.getDefaultFrom() != null && state.getBooking().getFrom() == null;
    }

    private void setupMapController(final Bundle savedInstanceState) {
        // Cleared first so that a missing key or null state never leaves an older bundle in place.
        exclusiveMapBundle = null;
        if (savedInstanceState != null) {
            exclusiveMapBundle = savedInstanceState.getBundle(MAP_BUNDLE_PERSISTENCE_KEY);
        }
        isAfterRotation = savedInstanceState != null;

        // will call back to onMapCreated
        mapViewLifecycleHelper = new MapViewLifecycleHelper(mapView_mv, getActivity(), state);
        mapViewLifecycleHelper.createMap(exclusiveMapBundle, this);
    }

    @Override
    public void onMapCreated() {
        // The address manager needs the out-of-bounds validator for the current field and an
        // integer limit from resources, passed through as given.
        AddressManager addressManager =
                new AddressManager(spiceManager, this, (OutOfBoundsForFieldValidator) getAddressValidator(),
                        getResources().getInteger(R.integer.geocoder_address_for_house_no_limit));

        boolean isDefaultAddressAvailable = isDefaultAddressAvailable();
        // The marker goes to the last known location only when there is neither a selected address
        // nor a default pickup. For example, a restored address gives false, and a fresh open with
        // a stored default also gives false.
        final boolean markerToLastKnownLocation =
                state.getAddress() == null && !isDefaultAddressAvailable;

        LocationSelectionModeFactory.Type locationSelectionType =
                new TaxiSharedPreferences().getLocationSelectionMode();
        MapActions mapActions = new MapActions(mapViewLifecycleHelper.getMap());
        final LocationSelectionModeFactory.ModeContext locationSelectionModeContext =
                new LocationSelectionModeFactory.ModeContext(mapActions, balloon_ll, viewfinder_iv, isAfterRotation,
                        getResources());
        ILocationSelectionMode locationSelectionMode =
                LocationSelectionModeFactory.create(locationSelectionType, locationSelectionModeContext);
        // The selection mode decides which of viewfinder, balloon and marker button are shown.
        locationSelectionMode.showViews(viewfinder_iv, balloon_ll, markerLocation_ib);

        // CHECKSTYLE NEXT 1 LINE
        mapController = new MapController(this, mapViewLifecycleHelper, mapActions, locationSelectionMode,
                getActivity(), addressManager, this, this, field == null ? SearchField.FROM : field,
                markerToLastKnownLocation);
        // This must run right after the controller exists. It attaches the location wrapper when
        // permission is already granted and calls onCreateMap with the saved map bundle.
        initMapController();

        // The default pickup is placed as the marker, the map moves to it, and its address is
        // applied the same way as a geocoder result.
        if (isDefaultAddressAvailable) {
            AddressDAO defaultFrom = AddressDAO.getDefaultFrom();
            LatLng markerPosition = new LatLng(defaultFrom.getLatitude(), defaultFrom.getLongitude());
            mapController.replaceLocationMarker(markerPosition);
            mapController.animateToLocation(markerPosition);
            handleAddressUpdate(AddressUtils.convertAddressDAOtoGoogleAddress(defaultFrom));
        }

        // Reattaches listeners to map requests that are still running, such as those started
        // before a rotation.
        mapController.addListenersIfPending(spiceManager);
        drawRadius(field);
        // Disables the UI until the preferences request ends, then requests vehicle positions.
        getPreferences();

        // Starts the map here when permission was granted before the map existed.
        // showLocationDialog and onStart make the same call, so both orders end with the map
        // started.
        if (isLocationPermissionGranted && mapViewLifecycleHelper != null) {
            mapViewLifecycleHelper.onStart();
        }
    }

    private void initMapController() {
        // LocationProviderWrapper can be created when permissions are approved, but mapController is not yet
        if (isLocationPermissionGranted && locationProviderWrapper == null) {
            locationProviderWrapper = new LocationProviderWrapper(getActivity());
        }

        if (mapController != null) {
            if (locationProviderWrapper != null) {
                mapController.setLocationProviderWrapper(locationProviderWrapper);
            }
            mapController.onCreateMap(exclusiveMapBundle);
        }
    }

    private void configureViewAccordingToField() {
        // A passed field turns the book button into a Save button, shows the field's name and
        // hides show-more. BUSINESS_BOOKER_FROM is labelled as FROM.
        if (field != null) {
            bookBtn.setText(getResources().getString(R.string.save));
            bookBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                    getActivity().getResources().getDrawable(android.R.drawable.ic_menu_save), null, null);
            fieldTv.setText(
                    field == SearchField.BUSINESS_BOOKER_FROM ? SearchField.FROM.toString() : field.toString());
            fieldTv.setVisibility(View.VISIBLE);
            show_more_ib.setVisibility(View.GONE);
        } else {
            // no field passed, default to FROM
            field = SearchField.FROM;
        }
    }

    private Validator getAddressValidator() {
        // The out-of-bounds validator depends on field, so callers must run after field has been
        // set in onCreate or configureViewAccordingToField.
        return AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, field,
                getResources());
    }

    private void drawRadius(final SearchField field) {
        // The radius area is drawn only for the two pickup fields. For example, TO draws nothing.
        if (field == SearchField.FROM || field == SearchField.BUSINESS_BOOKER_FROM) {
            mapController.markRadiusArea();
        }
    }

    /**
     * Sets X ("Clear search") button visibility
     */
    @Override
    public void setCancelButtonVisibility(final int visibility) {
        searchClearIv.setVisibility(visibility);
    }

    @Override
    public void hideHintList() {
        setListVisibility(View.GONE);
    }

    private boolean isHintListVisible() {
        // The visibility recorded in state is used, not the ListView's, so this works even when
        // the views are gone.
        return state.getHintsListVisibility() == View.VISIBLE;
    }

    private void hideAndClearFocusOfHintList() {
        searchBox_et.clearFocus();
        hideHintList();
    }

    // Hides the list when it is visible. It returns true only if it did so, which makes back
    // press consume the event.
    private boolean hideListIfVisible() {
        boolean result = false;
        // Requiring isVisible keeps back presses from being consumed while the fragment is hidden.
        if (isVisible() && isHintListVisible()) {
            hideAndClearFocusOfHintList();
            result = true;
        }
        return result;
    }

    // //////LIFECYCLE//////

    @Override
    public boolean hasOwnBackButtonTask() {
        return hideListIfVisible();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both callbacks. A mismatch is rethrown as a
        // ClassCastException that names the activity.
        try {
            showMoreClick = (IOnShowMore) activity;
            hideKeyboardListener = (IHideSoftwareKeyboard) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement IOnShowMore, IHideSoftwareKeyboard");
        }
        // The managers must be started here, before onMapCreated, onResume or a search can execute
        // requests or add listeners on them.
        spiceManager.start(getActivity());
        bookingSpiceManager.start(getActivity());
        offlineSpiceManager.start(getActivity());

        restBackend = RestBackend.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onDetach() {
        // shouldStop lets the managers stop once their work is done.
        spiceManager.shouldStop();
        offlineSpiceManager.shouldStop();
        bookingSpiceManager.shouldStop();
        super.onDetach();
    }

    // //////INPUT//////

    protected void onFocusChangedMapSearchBox(final boolean hasFocus) {
        // Gaining focus hides the drawer icon and shows cancel. Empty text then shows recent and
        // favourite entries, text with an empty adapter re-runs the search, and text with existing
        // hints hides the list. Losing focus restores the icons and hides the list.
        if (hasFocus) {
            drawerIv.setVisibility(View.INVISIBLE);
            searchCancelIv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(searchBox_et.getText().toString())) {
                searchManager.showRecentAndFavourite();
            } else {
                if (listView_lv.getAdapter().isEmpty()) {
                    afterSearchTextChanged(searchBox_et.getText());
                } else {
                    hideHintList();
                }
            }
        } else {
            cancelSearchTextInput();
            hideHintList();
        }
    }

    protected void searchBoxClicked() {
        // Recent entries are shown on click only when the box already has focus and is empty. The
        // first click's focus change handles the other case.
        if (searchBox_et.hasFocus() && TextUtils.isEmpty(searchBox_et.getText().toString())) {
            searchManager.showRecentAndFavourite();
        }
    }

    protected void onHintsListItemClick(final int position) {
        hideKeyboardListener.hideSoftwareKeyboard();
        // The item is read from the adapter by the clicked position, so the list must not have
        // changed since it was shown.
        SearchHintEntity searchHintEntity = (SearchHintEntity) listView_lv.getAdapter().getItem(position);
        mapController.addLocationMarkerOnSearchResult(searchHintEntity);
        mapController.animateToLocation(searchHintEntity.getLocation(), false);
        hideHintList();
        searchBox_et.clearFocus();
    }

    protected void afterSearchTextChanged(final Editable s) {
        // Searches are dropped until the map controller exists, because the current map location
        // is passed with the query.
        if (mapController != null) {
            searchManager.search(s.toString(), mapController.getCurrentLocation(), field);
        }
    }

    protected boolean onSearchAction(final TextView v, final int actionId) {
        // Only the keyboard's search action is handled and consumed. Any other action returns
        // false so the editor keeps its default handling.
        if (mapController != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchManager.searchWithToast(v.getText().toString(),
                    mapController.getCurrentLocation(), field);
            return true;
        }
        return false;
    }

    protected void afterHouseNumberTextChanged(final Editable s) {
        // The house number goes into the selected address when there is one. It is always stored
        // in state, so it survives until an address arrives.
        if (state.getAddress() != null) {
            state.getAddress().setSubThoroughfare(s.toString());
        }
        state.setHouseNumber(s.toString());
    }

    protected void onCancelClick() {
        cancelSearchTextInput();
        hideHintList();
        hideKeyboardListener.hideSoftwareKeyboard();
    }

    protected void onClearClick() {
        // Clearing the Editable fires the search box's text watcher, so afterSearchTextChanged
        // runs with an empty string.
        searchBox_et.getText().clear();
    }

    private void cancelSearchTextInput() {
        // This can run from the focus listener after the views are reset, so each view is checked
        // for null.
        if (drawerIv != null && searchCancelIv != null && searchBox_et != null) {
            drawerIv.setVisibility(View.VISIBLE);
            searchCancelIv.setVisibility(View.INVISIBLE);
            searchBox_et.clearFocus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        if (isLocationPermissionGranted && mapViewLifecycleHelper != null) {
            mapViewLifecycleHelper.onStart();
        }
        vehicleTypeSelectionView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        croutonManager.onStop();

        // The map helper is stopped only under the same permission flag that gates starting it.
        if (isLocationPermissionGranted) {
            mapViewLifecycleHelper.onStop();
        }
        vehicleTypeSelectionView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapViewLifecycleHelper.onResume();
        croutonManager.onResume();
        // Re-applies the saved address to the views and the book button after a pause or
        // recreation.
        if (state.getAddress() != null) {
            handleAddressUpdate(state.getAddress());
        }
        // A booking still running from before the pause keeps the UI locked and the progress bar
        // running, and a new listener is attached to the pending request under its request key.
        if (state.isBookingNow()) {
            setUIEnabled(false);
            networkOperationPending();
            bookingSpiceManager.addListenerIfPending(BookingResults.class, BookSpiceRequest.REQUEST_KEY,
                    new BookSpiceRequestListener(this));
        }
        if (mapController != null) {
            mapController.addListenersIfPending(spiceManager);
        }
        // Vehicle positions are refreshed on each resume using the view's current selection.
        requestVehiclePositions(vehicleTypeSelectionView.getSelectedVehicleType());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mapController != null) {
            mapController.onDestroy();
        }
        if (mapViewLifecycleHelper != null) {
            mapViewLifecycleHelper.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All bound view fields become null here. Code that may run later guards against that.
        ButterKnife.reset(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapViewLifecycleHelper.onLowMemory();
    }

    // //////LISTENERS//////
    @Override
    public void setListVisibility(final int visibility) {
        // Visibility is recorded in state even when the list is gone, so restoreState can apply it
        // to the next view.
        state.setHintsListVisibility(visibility);
        if (listView_lv != null) {
            listView_lv.setVisibility(visibility);
        }
    }

    @Override
    public void handleAddressUpdate(final android.location.Address address) {
        // house_number_et stands in as the check that views are bound. When they are not, the new
        // address is not stored in state either.
        if (house_number_et != null) {
            state.setAddress(address);
            setAddressTv(address);
            // The house number from the new address replaces whatever the user had typed.
            setHouseNumber(address.getSubThoroughfare());
            house_number_et.setVisibility(View.VISIBLE);
            handleBookButtonAvailability();
        }
    }

    private void setAddressTv(final android.location.Address address) {
        state.setAddress(address);
        // state.setAddress runs before the view check, so state is updated even without views.
        if (address_tv != null) {
            address_tv.setText(AddressUtils.buildAddressStringFromAddress(address));
        }
    }

    private void setHouseNumber(final String houseNumber) {
        // There is no null check here, so callers must run while views are bound.
        state.setHouseNumber(houseNumber);
        house_number_et.setText(state.getHouseNumber());
    }

    @Override
    public void setProblemMessage(final String message) {
        // The address is cleared before the view check, so the next book or show-more click sees
        // no address even when no views exist.
        state.setAddress(null);
        if (house_number_et != null) {
            address_tv.setText(message);
            setHouseNumber("");
            house_number_et.setVisibility(View.INVISIBLE);
            bookBtn.setEnabled(false);
        }
    }

    @Override
    public void setPasswordAndBookACab(final String password) {
        bookingProcessController.setPasswordAndBookACab(password);
    }

    @Override
    public void bookingConfirmed() {
        bookingProcessController.bookingConfirmed();
    }

    @Override
    public void setDisableCityAndStreetValidation(final boolean flag) {
        state.setDisableCityAndStreetValidation(flag);
    }

    // //////RESPONSE//////
    @Override
    public void onBookingOperationStarted() {
        // bookingNow is kept in state so that onResume can re-lock the UI and reattach to the
        // request after a pause or recreation.
        state.setBookingNow(true);
        setUIEnabled(false);
        networkOperationPending();
    }

    @Override
    public void onBookingSucceeded(final String jobId) {
        networkOperationDone();
        state.setBookingNow(false);
        // The confirmation text is the resource string with the job id appended directly.
        croutonManager.showCrouton(Style.CONFIRM, getActivity().getString(R.string.book_confirmation) + jobId);
        CreditCardManager.getInstance(getActivity())
                .showInstructionDialog(state.getBooking().getPaymentMethodAsEnum(), getActivity());
        // Clearing the cache keeps a later getFromCache in onRequestNotFound from returning this
        // finished result.
        bookingSpiceManager.removeAllDataFromCache();
    }

    @Override
    public void onBookingFailed(final String errorMessage) {
        // A null or empty server message falls back to the generic booking-failed string.
        String message = TextUtils.isEmpty(errorMessage) ? getString(R.string.booking_failed) : errorMessage;
        networkOperationDone();
        croutonManager.showCrouton(Style.ALERT, message);
        state.setBookingNow(false);
    }

    @Override
    public void onRequestNotFound() {
        // A cached result is looked up only while a booking is marked in progress.
        if (state.isBookingNow()) {
            // ALWAYS_RETURNED on getFromCache fetches the last stored booking result after the
            // request itself is gone.
            bookingSpiceManager.getFromCache(BookingResults.class, BookSpiceRequest.REQUEST_KEY,
                    DurationInMillis.ALWAYS_RETURNED, new BookSpiceRequestListener(this));
        }
    }

    // ---------------------------------------------------
    // //////CALLBACKS//////
    // ----------------------------------------------------
    protected void onDrawerButtonClick() {
        ((MainActivity) getActivity()).openDrawer();
    }

    protected void onMyLocationButtonClick() {
        if (mapController != null) {
            mapController.animateToMyLocation();
        }
    }

    protected void onMarkerLocationButtonClick() {
        if (mapController != null) {
            mapController.animateToMarkerPosition();
        }
    }

    protected void onShowMoreClick() {
        // The address is checked for emptiness first. Then the typed house number is copied in and
        // checked. An invalid house number shows the dialog and is removed from the address again,
        // and a valid address opens the detailed booking.
        Validator emptyAddressValidator =
                AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_ADDRESS);
        if (!emptyAddressValidator.isValid(state.getAddress())) {
            AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick,
                    getString(R.string.show_more_dialog_invalid_address));
        } else {
            Validator emptyHouseNoValidator =
                    AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO);
            state.getAddress().setSubThoroughfare(state.getHouseNumber());
            if (!emptyHouseNoValidator.isValid(state.getAddress())) {
                AlertDialogFactory.showMoreDialog(getActivity(), showMoreClick,
                        getString(R.string.show_more_dialog_invalid_address));
                state.getAddress().setSubThoroughfare(null);
            } else {
                showMoreClick.showDetailedBooking(
                        AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));
            }
        }
    }

    protected void onBookButtonClick() {
        // The typed house number is copied into the address before validation. This relies on the
        // button being enabled only when an address is set, as handleBookButtonAvailability
        // ensures.
        state.getAddress().setSubThoroughfare(state.getHouseNumber());
        Validator emptyHouseNoValidator =
                AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.EMPTY_HOUSE_NO);
        if (emptyHouseNoValidator.isValid(state.getAddress())) {
            hideKeyboardListener.hideSoftwareKeyboard();
            action.perform();
        } else {
            // Pending messages are cancelled first so that repeated taps do not queue several
            // copies.
            RoboSandwich.cancelAll();
            // The rejected house number is removed from the address so it is not kept with the
            // invalid value.
            state.getAddress().setSubThoroughfare(null);
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.please_fill_house_no,
                    RoboSandwichStyle.NEGATIVE, 0).show();
        }
    }

    protected void onShowNearbyClick() {
        if (mapController != null) {
            mapController.fetchNearbyForCurrentLocation();
        }
    }

    @Override
    public void validateBooking() {
        // The default destination is applied first so that the comparison below sees it.
        applyDefaultToAddressIfNeeded();
        Address selectedAddress = AddressUtils.convertGoogleAddressToModelAddress(state.getAddress());
        // Because && binds tighter than ||, this errors when field is set to a non-pickup value,
        // or when the selected address equals the destination. For example, a field of TO always
        // shows the error, while FROM errors only when compareTo returns 0.
        if (field != null && field != SearchField.FROM && field != SearchField.BUSINESS_BOOKER_FROM
                || selectedAddress.compareTo(state.getBooking().getTo()) == 0) {
            croutonManager.showCrouton(Style.ALERT, getActivity().getString(R.string.from_to_error));
        } else {
            // Null and BUSINESS_BOOKER_FROM are both stored in the FROM slot of the booking.
            state.getBooking().setAddressField((field == null || field == SearchField.BUSINESS_BOOKER_FROM)
                    ? SearchField.FROM : field, selectedAddress);
            // Clearing field after the process starts makes later calls treat it as the default
            // pickup flow.
            field = null;
            bookingProcessController.beginProcess();
            mapController.inBooking(true);
        }

    }

    /**
     * sets the default destination address from the DAO if the booking has none
     */
    private void applyDefaultToAddressIfNeeded() {
        // Only pickup flows, where field is null, FROM or BUSINESS_BOOKER_FROM, get a default
        // destination, and only when the booking has none.
        if (field == null || field == SearchField.FROM || field == SearchField.BUSINESS_BOOKER_FROM) {
            AddressDAO defaultTo = AddressDAO.getDefaultTo();
            if (defaultTo != null && state.getBooking().getTo() == null) {
                state.getBooking().setTo(AddressUtils.convertAddressDAOToModelAddress(defaultTo));
            }
        }
    }

    @Override
    public void saveAddress() {
        // The current field picks which booking slot receives the address. The booking and the
        // details flag are then handed to a new BookingFragment.
        state.getBooking().setAddressField(field,
                AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));

        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, state.getBooking());
        bundle.putBoolean(BookingFragment.IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
        ((IOpenFragment) getActivity()).openFragmentWithBundlePopBackStack(new BookingFragment(), bundle,
                BookingFragment.BOOKING_TAG);
    }

    @Override
    public void setDefaultFromAddress() {
        // The chosen address is written into the saved business-booker bundle, which is passed
        // back as that fragment's state.
        previousFragmentState.putSerializable(Address.ADDRESS_KEY,
                AddressUtils.convertGoogleAddressToModelAddress(state.getAddress()));
        Bundle bundle = new Bundle();
        bundle.putBundle(BusinessBookerFragment.BB_FRAGMENTS_STATE_KEY, previousFragmentState);

        ((IOpenFragment) getActivity()).openFragmentWithBundle(new BusinessBookerFragment(), bundle,
                BookingFragment.BOOKING_TAG);
    }

    @Override
    public void uiChangeHandler(final boolean isEnabled) {
        // The book button rule is re-applied after enabling, so enabling the UI never enables
        // booking without a valid address.
        setUIEnabled(isEnabled);
        handleBookButtonAvailability();
    }

    @Override
    public void buttonTapped() {
    }

    // //////BUTTON-LIKE//////
    @Override
    public void fetchNearbyFor(final LatLng coords) {
        NearbyPlacesDialogFragment nearbyPlacesDialogFragment = new NearbyPlacesDialogFragment();
        nearbyPlacesDialogFragment
                .setArguments(NearbyPlacesDialogFragment.getStartArguments(coords, this,
                        (OutOfBoundsForFieldValidator) getAddressValidator(), this.getFragmentManager()));
        nearbyPlacesDialogFragment.show(getFragmentManager(), NearbyPlacesDialogFragment.TAG);
    }

    // /////LISTENERS//////
    @Override
    public void placeDetailsFailed(final String message) {
        croutonManager.showCrouton(Style.ALERT, message);
    }

    @Override
    public void placeDetailsSucceeded(final android.location.Address address) {
        // A place chosen from the nearby list turns off city and street validation, so
        // handleAddressUpdate enables the book button for it.
        setDisableCityAndStreetValidation(true);
        handleAddressUpdate(address);
        LatLng coords = new LatLng(address.getLatitude(), address.getLongitude());
        mapController.replaceLocationMarker(coords);
        mapController.animateToLocation(coords, false);
    }

    @Override
    public void searchBegan() {
        searchProgressBar.setVisibility(View.VISIBLE);
        searchClearIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void searchFinished() {
        searchProgressBar.setVisibility(View.INVISIBLE);
        searchClearIv.setVisibility(View.VISIBLE);
    }

    // //////HELPERS//////
    @Override
    public void showToast() {
        // Replies can arrive after the fragment has detached, so the toast is shown only while an
        // activity exists.
        if (getActivity() != null) {
            RoboSandwich.makeText(getActivity(), R.string.no_results_found, RoboSandwichStyle.INFO).show();
        }
    }

    private void networkOperationPending() {
        progressBarPb.progressiveStart();
    }

    private void networkOperationDone() {
        progressBarPb.progressiveStop();
        // Ending the operation also clears the controller's booking flag set in validateBooking.
        mapController.inBooking(false);
    }

    private void setUIEnabled(final boolean isEnabled) {
        if (mapController != null) {
            mapController.setUIEnabled(isEnabled);
        }
        bookBtn.setEnabled(isEnabled);
        house_number_et.setEnabled(isEnabled);
        // The progress bar is visible exactly while the UI is disabled.
        progressBarPb.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        myLocation_ib.setEnabled(isEnabled);
        markerLocation_ib.setEnabled(isEnabled);
        show_more_ib.setEnabled(isEnabled);
        searchBox_et.setEnabled(isEnabled);
        vehicleTypeSelectionView.setEnabled(isEnabled);
    }

    private void handleBookButtonAvailability() {
        // No address disables booking. With validation turned off, any address enables it.
        // Otherwise the address must pass the geocoder validator and no crouton may be on screen;
        // for example, a valid address while an alert crouton shows still leaves the button
        // disabled.
        if (state.getAddress() != null) {
            if (!state.isDisableCityAndStreetValidation()) {
                Validator geocoderAddressValidator =
                        AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.GEOCODER_ADDRESS);
                bookBtn.setEnabled(geocoderAddressValidator.isValid(state.getAddress()) && !croutonManager.isCroutonDisplayed());
            } else {
                bookBtn.setEnabled(true);
            }
        } else {
            bookBtn.setEnabled(false);
        }
    }

    @Override
    public void onActionDown() {
        // Once set, mapTouched is never cleared here. It is saved in state, so onCreateView skips
        // the touch wrapper afterwards.
        state.setMapTouched(true);
        mapViewLifecycleHelper.setMapTouched(state.isMapTouched());
    }

    @Override
    public void onVehicleTypeChanged(final VehicleTypeFilterSelection selectedType) {
        // Positions are requested for the new type before the type is stored in the booking.
        requestVehiclePositions(selectedType);
        state.getBooking().setVehicleType(selectedType);
    }

    @Override
    public void onMapPositionChanged() {
        // The view can be null after onDestroyView, so null is passed on and
        // requestVehiclePositions falls back to the saved selection.
        requestVehiclePositions(vehicleTypeSelectionView != null ? vehicleTypeSelectionView.getSelectedVehicleType() : null);
    }

    private void requestVehiclePositions(VehicleTypeFilterSelection selectedType) {
        // Exits come in order: feature disabled, no type and none saved, booking has a time, no
        // controller, no location. The update timer is restarted before every exit except the
        // first. For example, a null selection with a saved filter continues using the saved one.
        if (!isVehicleTypeSelectionFunctionalityEnabled()) {
            return;
        }

        if (vehicleTypeSelectionView != null) {
            vehicleTypeSelectionView.restartPeriodicalUpdateTimer();
        }

        if (selectedType == null) {
            if (taxiSharedPreferences.containsVehicleTypeFilterSelection()) {
                selectedType = taxiSharedPreferences.getVehicleTypeFilterSelection();
            } else {
                return;
            }
        }

        // Vehicles are requested only when the booking has no time set.
        if (state.getBooking().getWhen() != null || mapController == null) {
            return;
        }

        LatLng currentLocation = mapController.getCurrentLocation();
        if (currentLocation == null) {
            return;
        }

        AvailabilityBody availabilityBody = new AvailabilityBody();
        availabilityBody.setLatitude(currentLocation.latitude);
        availabilityBody.setLongitude(currentLocation.longitude);

        // The selected type is copied into a final local so the asynchronous callback can use it.
        final VehicleTypeFilterSelection tempVehicleTypeFilterSelection = selectedType;
        restBackend.getBackendInterface().getAvailability(RestBackend.API_VERSION, availabilityBody)
                .enqueue(new Callback<ResponseAvailability>() {
                    @Override
                    public void onResponse(Call<ResponseAvailability> call, Response<ResponseAvailability> response) {

                        // The callback may run after the view is reset: the reply is then dropped.
                        if (vehicleTypeSelectionView == null) {
                            return;
                        }
                        // On success the ETAs update the view and the markers are rebuilt.
                        // Otherwise the response code goes to the backend handler and the
                        // no-results toast is shown.
                        if(response.isSuccessful()) {
                            List<Vehicle> vehicles = response.body().getVehicles();

                            vehicleTypeSelectionView.updateVehicleTypeETAs(response.body().getEtas());

                            handleVehiclePositionsResponse(tempVehicleTypeFilterSelection, vehicles);

                        } else {
                            restBackend.handleResponseCode(response.code());
                            showToast();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseAvailability> call, Throwable t) {
                        showToast();
                    }
                });

    }

    private void handleVehiclePositionsResponse(VehicleTypeFilterSelection selectedType,
                                                List<Vehicle> vehicles) {
        // Vehicles are filtered to the selected type, then to CLEARING or FREE status. All
        // existing vehicle markers are then replaced with the new set.
        VehicleTypes vehicleType = selectedType.getType();

        List<MarkerOptions> markersOptions = VehicleMarkerFactory.createAll(vehicleType,
                VehicleUtils.filterVehiclesByStatus(VehicleUtils.filterVehiclesByType(vehicles, vehicleType),
                        VehicleStatuses.CLEARING, VehicleStatuses.FREE));

        if (mapController != null) {
            mapController.clearAllVehicleMarkers();
            mapController.addAllVehicleMarkers(markersOptions);
        }
    }

    @Override
    public void onVehiclePositionsUpdated(VehicleTypeFilterSelection selectedType) {
        requestVehiclePositions(selectedType);
    }

    @Override
    public void onPreferencesFetched(String[] vehicleTypes) {
        // The fixed resource list comes first, followed by the fetched types, which may be
        // trimmed. For example, resources of [A] and fetched [B, C] with C unchecked give [A, B].
        vehicleTypes = ArrayUtils.addAll(getResources().getStringArray(R.array.preferences_list),
                showSelectedPreferencesOnly(vehicleTypes));
        Booking booking = state.getBooking();
        // The saved filter selection becomes the booking's vehicle type before the type list is
        // built.
        booking.setVehicleType(taxiSharedPreferences.getVehicleTypeFilterSelection());
        List<VehicleTypeFilterSelection> types = VehicleTypeUtils.fromStringArray(vehicleTypes);
        // Names that do not map to a known vehicle type are dropped before the list is stored and
        // shown.
        types = VehicleTypeUtils.filterUnknownVehicleTypes(types);
        booking.setVehicleTypes(types);
        booking.setPreferencesFetched(true);
        setupVehicleTypeSelectionView(booking.getVehicleTypes());
        // The UI is unlocked whether the fetch succeeds, fails or finds no request, because each
        // path ends in this method.
        networkOperationPreferencesFetchDone();
    }

    @Override
    public void onPreferencesFetchFailed(final String message) {
        croutonManager.showCrouton(Style.ALERT, message);
        networkOperationPreferencesFetchDone();
    }

    @Override
    public void onPreferencesRequestNotFound() {
        networkOperationPreferencesFetchDone();
    }

    private void networkOperationPreferencesFetchDone() {
        setUIEnabled(true);
        progressBarPb.progressiveStop();
        progressBarPb.setVisibility(View.GONE);
    }

    // Paired with networkOperationPreferencesFetchDone: this locks the UI and starts the progress
    // bar, and that method unlocks it and stops the bar.
    private void networkOperationPreferencesFetchPending() {
        setUIEnabled(false);
        progressBarPb.setVisibility(View.VISIBLE);
        progressBarPb.progressiveStart();
    }

    private void getPreferences() {
        networkOperationPreferencesFetchPending();
        // ALWAYS_EXPIRED makes the request skip any cached preferences result.
        spiceManager.execute(new PreferencesSpiceRequest(TaxiBookingService.getInstance()),
                BookSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED,
                new PreferencesSpiceListener(this));

        // Positions are requested before the preferences arrive, so the view's selection may still
        // be null. requestVehiclePositions then uses the saved filter or returns.
        requestVehiclePositions(vehicleTypeSelectionView.getSelectedVehicleType());
    }

    /**
     * gets array of vehicleTypes and filters only the chosen ones if businessBooker is enabled and wants
     * vehiclePreferences
     */
    private String[] showSelectedPreferencesOnly(String[] vehicleTypes) {
        // Trimming applies only when business-booker mode is on and vehicle preferences are
        // enabled. Otherwise the input array is returned unchanged.
        if (isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()) {
            return trimPreferenceList(vehicleTypes);
        }
        return vehicleTypes;
    }

    private boolean isBusinessBookerEnabled() {
        return taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
    }

    private String[] trimPreferenceList(String[] vehicleTypes) {
        ArrayList<VehiclePreferencesResult> prefList =
                taxiSharedPreferences.getVehiclePreferencesList();
        if (prefList != null) {
            // A type is removed when a preference entry has the same name, compared ignoring case,
            // and is unchecked. Types with no entry are kept, and a null preference list leaves
            // the array unchanged. For example, [A, B] with b unchecked gives [A].
            ArrayList<String> outputList = new ArrayList<>(Arrays.asList(vehicleTypes));
            ArrayList<String> trimList = new ArrayList<>();
            for (String outputItem : outputList) {
                for (VehiclePreferencesResult prefItem : prefList) {
                    if (outputItem.equalsIgnoreCase(prefItem.getVehicleType())
                            && !prefItem.isChecked()) {
                        trimList.add(outputItem);
                        break;
                    }
                }
            }
            outputList.removeAll(trimList);
            // set modified string[]
            vehicleTypes = outputList.toArray(new String[outputList.size()]);
        }
        return vehicleTypes;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher receives the result so it can run the matching handler for the location
        // permission.
        SearchMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    protected void showLocationDialog() {
        // Runs when location permission is available. It sets the flag first because
        // initMapController and the lifecycle methods check it, then creates the wrapper and
        // starts the map if the helper exists.
        isLocationPermissionGranted = true;
        initMapController();
        if (mapViewLifecycleHelper != null) {
            mapViewLifecycleHelper.onStart();
        }
    }

    protected void showRationaleForLocation(final PermissionRequest request) {
        DialogFactory.showPermissionRationaleDialog(getActivity(), request,
                getResources().getString(R.string.permissions_location_rationale));
    }

    protected void showNeverAskAgainLocation() {
        DialogFactory.showPermissionNeverAskAgainDialog(getActivity(),
                getResources().getString(R.string.permissions_location_never_ask_again));
    }

}
