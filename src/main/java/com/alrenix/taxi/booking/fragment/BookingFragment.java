/*
 * Drives the taxi booking screen: it keeps a Booking model in step with the detail views, gathers
 * addresses, time, notes, payment and vehicle type, validates them and hands the booking to a
 * BookingProcessController. onViewCreated builds the Booking from arguments or saved state
 * together with its controllers, and onResume copies the Booking into the views. Dialog, search
 * and contact callbacks then write back through DetailedBookingController. Two RoboSpice managers
 * run the network work, and the isBooking and isUpdatingContactAddress flags mark which request is
 * in flight. These flags are saved with the Booking so that onResume can disable the UI again and
 * reattach listeners to pending requests. When the application mode enables business booker,
 * passenger fields appear and are validated, and payment is hidden.
 */
package com.alrenix.taxi.booking.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.IOnRequiredViewAnimationFinished;
import com.alrenix.taxi.booking.IRequiredViewAnimation;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;
import com.alrenix.taxi.booking.contact.ContactAddressRequestPipeline;
import com.alrenix.taxi.booking.contact.ContactAddressRetriever;
import com.alrenix.taxi.booking.controller.BookingProcessController;
import com.alrenix.taxi.booking.controller.CroutonManager;
import com.alrenix.taxi.booking.controller.DetailedBookingController;
import com.alrenix.taxi.booking.controller.ProcessType;
import com.alrenix.taxi.booking.dialog.DateTimeDialog;
import com.alrenix.taxi.booking.dialog.FillPhoneNumberDialog;
import com.alrenix.taxi.booking.dialog.SearchDialog;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.dialog.enums.SearchOption;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.contract.IPreferencesRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.listener.PreferencesSpiceListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.booking.net.request.PreferencesSpiceRequest;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.booking.validator.factory.BookingValidatorFactory;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.spice.CachedSpiceService;
import com.alrenix.taxi.core.spice.UncachedParallelSpiceService;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.core.utils.PaymentMethodManager;
import com.alrenix.taxi.core.utils.PaymentMethodUtils;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.CallbackOption;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;
import com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.IAddressListener;
import com.alrenix.taxi.search.action.ActionType;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.search.vehicle_type.VehicleTypeUtils;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.webservice.ksoap.model.Address;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class BookingFragment extends BasicFragment implements BookingProcessController.CollectiveProcessListener, CroutonManager.CroutonTapListener, DateTimeDialog.OnDateTimeSetListener, FillPhoneNumberDialog.FillPhoneNumberListener,
        SearchDialog.SearchDialogListener, IBookRequestListener, IPreferencesRequestListener, IAddressListener {
    /**
     * Routes validator errors onto the detail view they belong to; search fields other than FROM,
     * TO and VIA are ignored.
     */
    private class BookingUIValidatorListener implements ValidatorListener {

        @Override
        public void setTimeError(String errorMsg) {
            whenBdv.setError(errorMsg);

        }

        @Override
        public void setFieldError(SearchField searchField, String errorMsg) {
            switch (searchField) {
                case FROM:
                    fromBdv.setError(errorMsg);
                    break;
                case TO:
                    toBdv.setError(errorMsg);
                    break;
                case VIA:
                    viaBdv.setError(errorMsg);
                    break;

                default:
                    break;
            }

        }

        @Override
        public void setPaymentError(String errorMsg) {
            paymentBdv.setError(errorMsg);
        }

    }

    /**
     * Stores the chosen payment name on the booking only; the saved default payment method is not
     * changed here.
     */
    private class PaymentListener implements BookingDetailView.ItemSelectedListener {
        @Override
        public void itemSelected(String paymentMethodName) {
            booking.setPaymentMethod(paymentMethodName);
        }
    }

    private class PreferencesListener implements BookingDetailView.ItemSelectedListener {
        @Override
        public void itemSelected(String vehicleTypeName) {
            // Selections made before the preferences request has completed are dropped, so filling
            // the spinner early cannot overwrite the booking's vehicle type or the saved filter.
            if (booking.arePreferencesFetched()) {
                VehicleTypeFilterSelection vehicleType = VehicleTypeUtils.fromString(vehicleTypeName);
                booking.setVehicleType(vehicleType);
                // Persisting the choice makes it the default that onPreferencesFetched and
                // clearVehiclePreference restore later.
                taxiSharedPreferences.setVehicleTypeFilterSelection(vehicleType);
            }
        }
    }

    /**
     * Holds the business booker behaviour. The default-phone and notes flags are read once when
     * the manager is built, while the mode itself is re-read from preferences on every
     * isBusinessBookerEnabled call.
     */
    private class BusinessBookerManager implements IOnRequiredViewAnimationFinished {

        private RequiredViewAnimationController requiredFieldAlertAnimation;
        private Animation animation;

        private final boolean isNotesEnabled;
        private final boolean isDefaultPhoneEnabled;

        /**
         * Built in onViewCreated after view injection, because manageUI and initValidation touch
         * the passenger and detail views directly.
         */
        public BusinessBookerManager() {
            isDefaultPhoneEnabled = taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled();
            isNotesEnabled = taxiSharedPreferences.getBusinessBookerNotesEnabled();
            if (isBusinessBookerEnabled()) {
                manageUI();
                initValidation();
                enableValidation(true);
            }
        }

        private void clearPassengerFields() {
            if (isBusinessBookerEnabled()) {
                name_pet.getEditText().setText(null);
                name_pet.hideErrorMessage();
                phone_pet.getEditText().setText(null);
                phone_pet.hideErrorMessage();
                email_pet.getEditText().setText(null);
                email_pet.hideErrorMessage();
            }
        }

        private ApplicationMode getApplicationMode() {
            return taxiSharedPreferences.getApplicationMode();
        }

        private boolean getBusinessBookerMandatoryDestination() {
            // The destination counts as mandatory if either the configuration resources or the
            // user's business booker preference require it.
            return AppConfigurationManager.isDestinationMandatory(getResources()) || taxiSharedPreferences.getBusinessBookerMandatoryDestination();
        }

        private void enableValidation(boolean isValidationEnabled) {
            name_pet.setValidationEnabled(isValidationEnabled);
            email_pet.setValidationEnabled(isValidationEnabled);
            phone_pet.setValidationEnabled(isValidationEnabled);
        }

        private void setPassengerFields() {
            // With no stored contact the passenger fields keep whatever text they already hold.
            if (isBusinessBookerEnabled() && booking.getPassengerContact() != null) {
                PassengerContact passengerContact = booking.getPassengerContact();
                name_pet.getEditText().setText(passengerContact.getName());
                phone_pet.getEditText().setText(passengerContact.getPhone());
                email_pet.getEditText().setText(passengerContact.getEmail());
            }
        }

        /**
         * Returns null outside business booker mode. Callers that store the result therefore clear
         * the passenger contact on the booking. All whitespace is stripped from the phone, so "+44
         * 20 7946" becomes "+44207946". Only the name is trimmed.
         */
        private PassengerContact getPassengerData() {
            PassengerContact passengerContact = null;
            if (isBusinessBookerEnabled()) {
                passengerContact = new PassengerContact();
                passengerContact.setName(name_pet.toString().trim());
                passengerContact.setPhone(phone_pet.toString().replaceAll("\\s", ""));
                passengerContact.setEmail(email_pet.toString());
            }
            return passengerContact;
        }

        /**
         * Called from the constructor and again from every setUIEnabled call. setUIEnabled enables
         * every child view, so this re-disables the from field in business booker mode each time.
         */
        private void manageUI() {
            if (isBusinessBookerEnabled()) {
                name_pet.setVisibility(View.VISIBLE);
                phone_pet.setVisibility(View.VISIBLE);
                email_pet.setVisibility(View.VISIBLE);
                fromBdv.setEnabled(false);

                // When a default phone is allowed, the hint tells the user that the phone is
                // optional, matching the can-be-empty validator chosen in initValidation.
                if (isDefaultPhoneEnabled) {
                    phone_pet.getEditText().setHint(getResources().getString(R.string.phone_optional));
                }

                if (!isNotesEnabled) {
                    notesBdv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Collects the views to highlight: the name always, the phone only when no default phone
         * is allowed, and the destination only when it is mandatory. For example, with a default
         * phone enabled and an optional destination only name_pet is animated. This manager
         * receives onFinish when the animation ends.
         */
        private void startRequiredFieldAnimation() {
            if (isBusinessBookerEnabled()) {
                ArrayList<IRequiredViewAnimation> requiredViews = new ArrayList<>();
                requiredViews.add(name_pet);
                if (!isDefaultPhoneEnabled) {
                    requiredViews.add(phone_pet);
                }
                if (getBusinessBookerMandatoryDestination()) {
                    requiredViews.add(toBdv);
                }
                requiredFieldAlertAnimation = new RequiredViewAnimationController(getActivity(), requiredViews, this);
                requiredFieldAlertAnimation.startAnimation();
            }
        }

        private String[] showSelectedPreferencesOnly(String[] fetchedPreferences) {
            // Filtering applies only in business booker mode with vehicle preferences enabled;
            // otherwise the fetched list is shown as it is.
            if (isBusinessBookerEnabled() && taxiSharedPreferences.getVehiclePreferencesEnabled()) {
                return trimPreferenceList(fetchedPreferences);
            }
            return fetchedPreferences;
        }

        /**
         * Removes each fetched type that matches, ignoring case, a stored preference that is
         * unchecked; fetched types with no stored match stay. For example, fetched
         * ["Saloon","Estate","MPV"] with Estate stored unchecked gives ["Saloon","MPV"]. A null
         * stored list returns the input unchanged.
         */
        private String[] trimPreferenceList(String[] fetchedPreferences) {
            ArrayList<VehiclePreferencesResult> prefList = taxiSharedPreferences.getVehiclePreferencesList();
            if (prefList != null) {
                ArrayList<String> outputList = new ArrayList<>(Arrays.asList(fetchedPreferences));
                ArrayList<String> trimList = new ArrayList<>();
                for (String outputItem : outputList) {
                    for (VehiclePreferencesResult prefItem : prefList) {
                        if (outputItem.equalsIgnoreCase(prefItem.getVehicleType())
                                && !prefItem.isChecked()) {
                            trimList.add(outputItem);
                            // Stop at the first unchecked match so each fetched item is added to
                            // trimList at most once.
                            break;
                        }
                    }
                }
                // removeAll uses case-sensitive equals, so every copy of a trimmed string is
                // removed from the output.
                outputList.removeAll(trimList); // Removes only the unwanted items from output
                return outputList.toArray(new String[outputList.size()]);
            }

            return fetchedPreferences; // Return original list
        }

        private void restartRequiredFieldAnimation() {
            if (isBusinessBookerEnabled()) {
                // Relies on the controller that startRequiredFieldAnimation created in
                // onViewCreated.
                requiredFieldAlertAnimation.restartAnimation();
            }
        }

        private boolean shouldShowFillPhoneNumberDialog() {
            // The dialog is only needed when the phone is optional and empty; a required phone is
            // already checked by its validator.
            return isDefaultPhoneEnabled ? TextUtils.isEmpty(phone_pet.toString()) : false;
        }

        private boolean validateAll() {
            // Non-short-circuit & runs all three validators, so each invalid field shows its own
            // error even after the first one fails.
            return name_pet.validate() & phone_pet.validate() & email_pet.validate();
        }

        private boolean isBusinessBookerEnabled() {
            return taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
        }

        private void initValidation() {
            name_pet.setValidator(ValidatorFactory.nameValidator());
            email_pet.setValidator(ValidatorFactory.emailCanBeEmptyValidator());
            if (isDefaultPhoneEnabled) {
                phone_pet.setValidator(ValidatorFactory.phoneCanBeEmptyInternationalValidator(getActivity()));
            } else {
                phone_pet.setValidator(ValidatorFactory.phoneInternationalValidator(getActivity()));
            }
        }

        @Override
        public void onFinish() {
            // Two seconds after the required-field animation ends, the book controls start
            // blinking unless a booking is already in progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isBooking) {
                        animation = getAnimation();
                        if (menu != null) {
                            MenuItem bookButton = menu.findItem(R.id.action_book);
                            if (bookButton != null && bookButton.getActionView() != null) {
                                bookButton.getActionView().startAnimation(animation);
                            }
                        }
                        if (bookBtn != null) {
                            // The inline button is enabled only while no crouton is shown and no
                            // contact address lookup is running, the same rule onCreateOptionsMenu
                            // uses apart from isBooking.
                            bookBtn.setEnabled(!croutonManager.isCroutonDisplayed() && !isUpdatingContactAddress);
                            bookBtn.startAnimation(animation);
                        }
                    }
                }
            }, 2000);
        }

        private Animation getAnimation() {
            // Fades from full to zero opacity in 500 ms and reverses forever, so one blink cycle
            // takes 1 s until cancelled.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            return animation;
        }

        public void stopAnimation() {
            // Does nothing unless onFinish has already created the blink animation in business
            // booker mode.
            if (isBusinessBookerEnabled() && animation != null) {
                animation.cancel();
                MenuItem bookButton = menu.findItem(R.id.action_book);
                if (bookButton != null && bookButton.getActionView() != null) {
                    bookButton.getActionView().clearAnimation();
                }
            }
        }
    }

    /**
     * Duration in milliseconds of the details slide in both directions.
     */
    private final static int DETAILS_ANIMATION_TIME = 400;

    /**
     * Keys are prefixed with the canonical class name so they cannot clash with other entries in
     * the same Bundle.
     */
    public static final String BOOKING_TAG = BookingFragment.class.getCanonicalName() + "_tag";
    public static final String IS_DETAILS_VISIBLE_KEY = BookingFragment.class.getCanonicalName() + "_isDetailsVisible";

    private static final String IS_BOOKING_PERSISTENCE_KEY = BookingFragment.class.getCanonicalName() + "_isBookingPersistence";
    private static final String IS_UPDATING_CONTACT_ADDRESS = BookingFragment.class.getCanonicalName() + "_isUpdatingContactAddress";
    /**
     * Holds the contact pipeline's own saved-state Bundle inside this fragment's saved state.
     */
    private static final String CONTACT_PERSISTENCE_KEY = SearchMapFragment.class.getCanonicalName() + "_contactPersistence";

    protected BookingDetailView whenBdv;

    protected BookingDetailView toBdv;

    protected BookingDetailView fromBdv;

    protected BookingDetailView viaBdv;

    protected BookingDetailView notesBdv;

    protected BookingDetailView vehiclePrefBdv;

    protected BookingDetailView paymentBdv;

    protected SmoothProgressBar progressBarPb;

    protected SmoothProgressBar progressDetailsPb;

    protected LinearLayout detailsLl;

    protected BookingSeparator detailsBs;

    // Business Booker views
    protected ProfileDeactivatableEditText name_pet;
    protected ProfileDeactivatableEditText phone_pet;
    protected ProfileDeactivatableEditText email_pet;
    protected Button bookBtn;

    private ContactAddressRetriever addressRetriever;
    private ContactAddressRequestPipeline contactAddressRequestPipeline;

    private Booking booking;
    private Menu menu;

    private String formatString;
    private DetailedBookingController controller;
    private BusinessBookerManager businessBookerManager;
    private BookingProcessController bookingProcessController;
    private CroutonManager croutonManager;

    /**
     * The uncached manager serves contact address and vehicle preference requests. The cached
     * manager serves the booking request, so its result can be reattached in onResume or read back
     * in onRequestNotFound after the fragment is recreated. Both start in onAttach and stop in
     * onDetach.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedParallelSpiceService.class);
    private final SpiceManager bookingSpiceManager = new SpiceManager(CachedSpiceService.class);

    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private final PaymentMethodManager paymentMethodManager = new PaymentMethodManager();

    /**
     * True from onBookingOperationStarted until success, failure or not-found; it is saved so
     * onResume can show the pending state again.
     */
    private boolean isBooking = false;
    /**
     * True while a contact is being turned into an address, from showContactsScreen until
     * setAddress, displayErrorMessage or an unhandled activity result.
     */
    private boolean isUpdatingContactAddress = false;
    /**
     * Blocks onDetailsClick while the expand or collapse animation runs, so a second tap cannot
     * start an opposing animation mid-slide.
     */
    private boolean isDetailsAnimationFinished = true;
    private boolean isDetailsVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because onViewCreated restores crouton state and onStop and onResume
        // forward to it.
        croutonManager = new CroutonManager(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed wrapper applies AppTheme to the layout whatever theme the
        // host activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        // Clone the inflater using the ContextThemeWrapper
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View v = localInflater.inflate(R.layout.fragment_booking, container, false);
        // Must run before onViewCreated, which reads every bound view.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        croutonManager.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (bookBtn != null) {
            bookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateData();
                }
            });
        }

        // Built after injection; in business booker mode its constructor shows the passenger
        // fields and sets up their validation.
        businessBookerManager = new BusinessBookerManager();

        // In business booker mode the via view moves into the collapsible details. The destination
        // also moves there when it is optional; both are inserted at index 0, so to ends up above
        // via.
        if (businessBookerManager.isBusinessBookerEnabled()) {
            ((ViewGroup) viaBdv.getParent()).removeView(viaBdv);
            detailsLl.addView(viaBdv, 0);
            if (!businessBookerManager.getBusinessBookerMandatoryDestination()) {
                ((ViewGroup) toBdv.getParent()).removeView(toBdv);
                detailsLl.addView(toBdv, 0);
            }
        }

        contactAddressRequestPipeline = new ContactAddressRequestPipeline(spiceManager, this,
                getResources().getInteger(R.integer.geocoder_address_for_house_no_limit));
        addressRetriever = new ContactAddressRetriever(this, contactAddressRequestPipeline);

        setHasOptionsMenu(true);
        formatString = getActivity().getString(R.string.whenDateTimeFormat);

        Bundle bundle = getArguments();

        // The arguments set the initial details visibility; saved state read below overrides it.
        if (bundle != null) {
            isDetailsVisible = bundle.getBoolean(IS_DETAILS_VISIBLE_KEY);
        }

        // The booking is created only once per fragment instance, so returning to a recreated view
        // reuses the same model instead of rebuilding it from the Bundle.
        if (booking == null) {
            booking = Booking.getInstance(getActivity(), bundle, savedInstanceState);
        }

        controller = new DetailedBookingController(booking, this);

        // Restores the in-flight flags so onResume can disable the UI and reattach listeners to
        // the matching requests.
        if (savedInstanceState != null) {
            isBooking = savedInstanceState.getBoolean(IS_BOOKING_PERSISTENCE_KEY);
            isUpdatingContactAddress = savedInstanceState.getBoolean(IS_UPDATING_CONTACT_ADDRESS);
            isDetailsVisible = savedInstanceState.getBoolean(IS_DETAILS_VISIBLE_KEY);
            contactAddressRequestPipeline.onRestoreInstance(savedInstanceState.getBundle(CONTACT_PERSISTENCE_KEY));
        }

        detailsLl.setVisibility(isDetailsVisible ? View.VISIBLE : View.GONE);

        vehiclePrefBdv.setVisibility(AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences) ? View.VISIBLE : View.GONE);
        // Default addresses are applied only when the fragment was opened without arguments.
        applyDefaultAddressesOnViewCreated();

        // This fragment serves as both the process listener and the UI change listener for the
        // booking process.
        bookingProcessController = new BookingProcessController(booking, ProcessType.SIMPLIFIED, getFragmentManager(), bookingSpiceManager, this, this);
        croutonManager.restoreCroutonState(savedInstanceState);

        businessBookerManager.startRequiredFieldAnimation();
    }

    private void showAccountWarning() {
        final AccountDAO currentAccount = AccountDAO.getCurrentAccount();
        // A crouton prompts verification only for an unverified account that has a non-empty name.
        if (!currentAccount.verified && !TextUtils.isEmpty(currentAccount.accountName))
            croutonManager.showCrouton(Style.INFO, getResources().getString(R.string.verify_your_account_go_to_profile));
    }

    private void applyDefaultAddressesOnViewCreated() {
        if (getArguments() == null) {
            applyDefaultAddresses();
        }
    }

    /**
     * Fills from and to with the stored defaults only where the booking has no address yet, so the
     * user's choices are never overwritten. clearFields nulls both first so the defaults return.
     */
    private void applyDefaultAddresses() {
        AddressDAO defaultFrom = AddressDAO.getDefaultFrom();
        if ((defaultFrom != null) && (booking.getFrom() == null)) {
            controller.setFrom(AddressUtils.convertAddressDAOToModelAddress(defaultFrom));
        }
        AddressDAO defaultTo = AddressDAO.getDefaultTo();
        if ((defaultTo != null) && (booking.getTo() == null)) {
            controller.setTo(AddressUtils.convertAddressDAOToModelAddress(defaultTo));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        croutonManager.onResume();

        // The views are refreshed from the booking on every resume, which picks up changes made
        // while other fragments or dialogs were open.
        setupChildViews();
        showAccountWarning();
        notesBdv.updateCurrentCount();

        // If a booking was in flight when the fragment was recreated, the UI is disabled again and
        // a new listener is attached to the cached booking request if it is still pending.
        if (isBooking) {
            networkOperationPending();
            bookingSpiceManager.addListenerIfPending(BookingResults.class, BookSpiceRequest.REQUEST_KEY, new BookSpiceRequestListener(this));
        }

        if (isUpdatingContactAddress) {
            networkOperationPending();
            contactAddressRequestPipeline.addListenersIfPending();
        }
    }

    @Override
    public void onDetach() {
        // Stopping here pairs with start in onAttach; requests still running are picked up again
        // through the flags restored in onViewCreated.
        spiceManager.shouldStop();
        bookingSpiceManager.shouldStop();
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        spiceManager.start(getActivity());
        bookingSpiceManager.start(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detailed_booking, menu);
        MenuItem bookButton = menu.findItem(R.id.action_book);
        // The action view replaces the plain menu item so it can be enabled, disabled and animated
        // like a button. It is enabled only when no booking, crouton or contact lookup is active.
        if (bookButton != null && booking != null) {
            bookButton.setActionView(R.layout.actionbar_book_btn);
            View bookActionView = bookButton.getActionView();
            bookActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateData();
                }
            });
            boolean isBtnEnabled = !isBooking && !croutonManager.isCroutonDisplayed() && !isUpdatingContactAddress;
            bookActionView.setEnabled(isBtnEnabled);
            if (this.bookBtn != null) {
                this.bookBtn.setEnabled(isBtnEnabled);
            }
        }
        // Kept so setUIEnabled, onFinish and stopAnimation can reach the book action later.
        this.menu = menu;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Passenger text and notes live only in their views until a booking starts, so they are
        // copied into the booking before it is parcelled. A null contact outside business booker
        // mode leaves the existing one in place.
        if (businessBookerManager != null) {
            PassengerContact passengerData = businessBookerManager.getPassengerData();
            if (passengerData != null) {
                booking.setPassengerContact(passengerData);
            }
        }

        if (notesBdv != null) {
            booking.setNotes(notesBdv.getContentText());
        }

        if (contactAddressRequestPipeline != null) {
            outState.putBundle(CONTACT_PERSISTENCE_KEY, contactAddressRequestPipeline.getSaveInstanceStateBundle());
        }

        croutonManager.saveCroutonState(outState);

        outState.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        outState.putBoolean(IS_BOOKING_PERSISTENCE_KEY, isBooking);
        outState.putBoolean(IS_UPDATING_CONTACT_ADDRESS, isUpdatingContactAddress);
        outState.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
    }

    /**
     * Inserts a <code>location_name</code> of search field into booking details text views.
     *
     * @param searchField the wanted <code>location_option</code>.
     * @param address     the <code>location_option address</code>.
     */
    public void setFieldText(SearchField searchField, Address address) {
        String placeName;

        // A null address shows the tap-to-select placeholder instead of clearing the view.
        if (address == null) {
            placeName = getString(R.string.tap_to_select);
        } else {
            placeName = address.toString();
        }

        switch (searchField) {
            case FROM:
                fromBdv.setContentText(placeName);
                break;
            case TO:
                toBdv.setContentText(placeName);
                break;
            case VIA:
                viaBdv.setContentText(placeName);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts a <code>when_date_time</code> into the <b>whenBdv</b> text view.
     *
     * @param when it stores text data about time of booking.
     */
    public void setWhenText(DateTime when) {
        // formatString comes from resources in onViewCreated; a null time means an immediate
        // booking and shows the "Now" string.
        if (when != null) {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(formatString);
            whenBdv.setContentText(dtf.print(when));
        } else {
            whenBdv.setContentText(getActivity().getString(R.string.Now));
        }
    }

    private void setupChildViews() {

        if (AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences)) {
            // The listener is detached while the spinner is refilled, so setting its data and
            // default is not taken as a user selection.
            vehiclePrefBdv.setItemSelectedListener(null);
            setupVehicleSpinner(booking.getVehicleType(), booking.getVehicleTypes());
            vehiclePrefBdv.setItemSelectedListener(new PreferencesListener());
        }

        if (!businessBookerManager.isBusinessBookerEnabled()) {
            List<String> paymentMethodNames = paymentMethodManager.getBookingPaymentMethodNames(getActivity());
            paymentBdv.setSpinnerData(paymentMethodNames);
            paymentBdv.setItemSelectedListener(new PaymentListener());

            String paymentMethod = PaymentMethodUtils.getNameFromPaymentMethod(taxiSharedPreferences.getDefaultPaymentMethod());
            // If the saved default payment method is not offered (for example a card method
            // missing from the list), both the booking and the saved default fall back to NONE.
            // The view then shows the booking's payment method.
            if (!paymentMethodNames.contains(paymentMethod)) {
                paymentMethod = PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.NONE);
                booking.setPaymentMethod(paymentMethod);
                taxiSharedPreferences.setDefaultPaymentMethod(PaymentMethods.NONE);
            }
            paymentBdv.setContentText(booking.getPaymentMethod());
        } else {
            paymentBdv.setVisibility(View.GONE);
        }

        notesBdv.setContentText(booking.getNotes());
        // The notes limit depends on the account's callback option, read from the current account
        // each time the views are set up.
        notesBdv.setEditTextLengthConstraint(obtainCorrectNotesLength());

        businessBookerManager.setPassengerFields();
        setWhenText(booking.getWhen());
        setFieldText(SearchField.FROM, booking.getFrom());
        setFieldText(SearchField.TO, booking.getTo());
        setFieldText(SearchField.VIA, booking.getVia());
    }

    private void setupVehicleSpinner(VehicleTypeFilterSelection defaultVehicleType, List<VehicleTypeFilterSelection> vehicleTypes) {
        // Convert vehicle type filter to string array
        String[] vehicleTypesString = VehicleTypeUtils.toStringArray(vehicleTypes);
        vehiclePrefBdv.setSpinnerData(vehicleTypesString);

        // The default is shown only if it appears among the offered types; otherwise the spinner
        // keeps whatever setSpinnerData selected.
        if (defaultVehicleType != null) {
            String defaultVehicleTypeString = VehicleTypeUtils.toString(defaultVehicleType);

            ArrayList<String> vehicleInfoTypeList = new ArrayList<>();
            vehicleInfoTypeList.addAll(Arrays.asList(vehicleTypesString));

            if (vehicleInfoTypeList.contains(defaultVehicleTypeString)) vehiclePrefBdv.setContentText(defaultVehicleTypeString);
        }
    }

    private int obtainCorrectNotesLength() {
        int length;
        // Enum.valueOf throws if the account's stored callback string does not name a
        // CallbackOption constant.
        final CallbackOption callbackOption = CallbackOption.valueOf(AccountDAO.getCurrentAccount().callback);

        switch (callbackOption) {
            case SMS:
            case CALL:
            case EMAIL:
                // SMS, CALL and EMAIL share one limit; every other option uses the default length.
                length = BookingDetailView.SMS_CALL_NOTE_LENGTH;
                break;
            default:
                length = BookingDetailView.DEFAULT_NOTE_LENGTH;
                break;
        }

        return length;
    }

    /**
     * Runs under BookSpiceRequest.REQUEST_KEY, always expired in the cache.
     */
    private void getPreferences() {
        // Disables the vehicle spinner and shows the details progress bar until one of the three
        // preferences callbacks calls networkOperationPreferencesFetchDone.
        networkOperationPreferencesFetchPending();

        PreferencesSpiceRequest preferencesSpiceRequest = new PreferencesSpiceRequest(TaxiBookingService.getInstance());
        spiceManager.execute(preferencesSpiceRequest, BookSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED, new PreferencesSpiceListener(this));
    }

    private void validateData() {

        final boolean isBusinessBookerEnabled = businessBookerManager.isBusinessBookerEnabled();
        Validator bookingValidator = BookingValidatorFactory.getValidator(BookingValidatorFactory.Type.BOOKING, getResources());

        // Outside business booker mode only the booking validator decides whether the booking can
        // start.
        if (!isBusinessBookerEnabled && bookingValidator.isValid(booking, new BookingUIValidatorListener())) {
            startBookACabProcess();
        } else if (businessBookerManager.validateAll() & isBusinessBookerEnabled
                & bookingValidator.isValid(booking, new BookingUIValidatorListener())) {
            // An optional phone left empty opens a dialog first; its callbacks are
            // proceedWithBookingProcess and fillPhoneNumber.
            if (businessBookerManager.shouldShowFillPhoneNumberDialog()) {
                DialogFactory.showFillPhoneNumberDialog(this, getFragmentManager());
            } else {
                booking.setPassengerContact(businessBookerManager.getPassengerData());
                startBookACabProcess();
            }
        }
    }

    private void startBookACabProcess() {
        // Notes are held in their view, so they are copied into the booking right before the
        // process begins.
        booking.setNotes(notesBdv.getContentText());
        bookingProcessController.beginProcess();
    }

    @Override
    public void setPasswordAndBookACab(String password) {
        bookingProcessController.setPasswordAndBookACab(password);
    }

    @Override
    public void bookingConfirmed() {
        bookingProcessController.bookingConfirmed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The retriever handles results from the contact picker. If it does not take the result,
        // the contact lookup state is cleared and the UI is re-enabled here, and the result goes
        // to the superclass.
        final boolean isAddressRetrieved = addressRetriever.processResult(requestCode, resultCode, data);
        if (!isAddressRetrieved) {
            setUIEnabled(true);
            isUpdatingContactAddress = false;
            networkOperationDone();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dateTimeSet(DateTime outcome) {
        // Stores the chosen time on the booking and passes it to the controller; a null outcome
        // means an immediate booking, as in setWhenText.
        booking.setWhen(outcome);
        controller.setWhen(outcome);
    }

    @Override
    public void searchMethodChosen(SearchOption searchOption, SearchField searchField) {

        switch (searchOption) {
            case CLEAR:
                // CLEAR sets the field's address to null, and setFieldText then shows the
                // tap-to-select placeholder.
                controller.setAddressField(searchField, null);
                break;
            case CONTACTS:
                // The PermissionsDispatcher helper runs showContactsScreen only once READ_CONTACTS
                // is granted, otherwise the rationale or never-ask-again handler.
                BookingFragmentPermissionsDispatcher.showContactsScreenWithCheck(BookingFragment.this, searchField);
                break;
            case SEARCH:
                startMapSearch(searchField, booking.getAddressField(searchField));
                break;
            case FAVOURITES:
                startFavouriteForAddress(searchField);
                break;
            default:
                break;
        }
    }

    private void startMapSearch(SearchField searchField, Address address) {
        // Snapshots the passenger and notes into the booking before parcelling it, because the
        // search fragment receives only this copy.
        booking.setPassengerContact(businessBookerManager.getPassengerData());
        booking.setNotes(notesBdv.getContentText());
        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        bundle.putString(SearchField.FIELD_KEY, searchField.toString());
        bundle.putString(ActionType.ACTION_TYPE_KEY, ActionType.getActionTypBasedOnSearchField(searchField).toString());
        bundle.putSerializable(Address.ADDRESS_KEY, address);
        bundle.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);

        // Writing the visibility into this fragment's own arguments lets onViewCreated restore the
        // details state when the user comes back.
        if (getArguments() != null) {
            getArguments().putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
        }

        ((IOpenFragment) getActivity()).openFragmentWithBundle(new SearchMapFragment(), bundle, SearchMapFragment.SEARCH_MAP_TAG);
    }

    private void startFavouriteForAddress(SearchField searchField) {
        // Same hand-off as startMapSearch, except no current address is passed to the favourites
        // list.
        booking.setPassengerContact(businessBookerManager.getPassengerData());
        booking.setNotes(notesBdv.getContentText());
        Bundle bundle = new Bundle();
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        bundle.putString(SearchField.FIELD_KEY, searchField.toString());
        bundle.putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);

        if (getArguments() != null) {
            getArguments().putBoolean(IS_DETAILS_VISIBLE_KEY, isDetailsVisible);
        }

        ((IOpenFragment) getActivity()).openFragmentWithBundle(new FavouriteListFragment(), bundle, FavouriteListFragment.FAVOURITE_LIST_TAG);
    }

    public void onWhenClick() {
        DateTimeDialog dateTimeDialog = new DateTimeDialog();
        // The dialog starts at the booking's current time and reports back through dateTimeSet.
        dateTimeDialog.setArguments(DateTimeDialog.getStartArguments(this, booking.getWhen()));
        dateTimeDialog.show(getFragmentManager(), "when_dialog");
    }

    public void onFromClick() {
        SearchDialog fromDialog = new SearchDialog();
        // The search dialog receives the application mode; its choice comes back through
        // searchMethodChosen.
        fromDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.FROM, businessBookerManager.getApplicationMode()));
        fromDialog.show(getFragmentManager(), "from_dialog");
    }

    public void onToClick() {
        SearchDialog toDialog = new SearchDialog();
        toDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.TO, businessBookerManager.getApplicationMode()));
        toDialog.show(getFragmentManager(), "from_dialog");
    }

    public void onViaClick() {
        SearchDialog viaDialog = new SearchDialog();
        viaDialog.setArguments(SearchDialog.getStartArguments(this, SearchField.VIA, businessBookerManager.getApplicationMode()));
        viaDialog.show(getFragmentManager(), "from_dialog");
    }

    public void onDetailsClick() {
        // Taps during an animation are ignored. Every expand starts a fresh preferences fetch when
        // vehicle preferences are available.
        if (isDetailsAnimationFinished) {
            if (detailsLl.isShown()) {
                collapse();
            } else {
                if (AppConfigurationManager.isVehiclePreferencesAvailable(getResources(), taxiSharedPreferences)) {
                    getPreferences();
                }
                expand();
            }
        }
    }

    private void collapse() {
        // Resetting the arrow rotation to 0 and setting 180 in expand keeps the arrow in step with
        // the section's state.
        detailsBs.getActionIb().setRotation(0f);

        // Slides from the current height down to 0 and only then sets GONE and records the
        // collapsed state.
        ValueAnimator mAnimator = slideAnimator(detailsLl.getHeight(), 0);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isDetailsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                detailsLl.setVisibility(View.GONE);
                isDetailsVisible = false;
                isDetailsAnimationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mAnimator.start();
    }

    private void expand() {
        detailsBs.getActionIb().setRotation(180f);

        // Measuring with UNSPECIFIED specs gives the section's natural height even while it is
        // GONE; that height is the animation target.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        detailsLl.measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimator(0, detailsLl.getMeasuredHeight());

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The section is made visible when the animation starts so its height can grow
                // from 0 on screen.
                detailsLl.setVisibility(View.VISIBLE);
                isDetailsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isDetailsVisible = true;
                isDetailsAnimationFinished = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mAnimator.start();
    }

    /**
     * Writes each animated integer into detailsLl's layout height, so after expand the height
     * stays fixed at the measured pixel value instead of wrapping its content.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = detailsLl.getLayoutParams();
                layoutParams.height = value;
                detailsLl.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(DETAILS_ANIMATION_TIME);

        return animator;
    }

    public void onFooterClick() {
        // Opens the call dialog only once CALL_PHONE is granted.
        BookingFragmentPermissionsDispatcher.showCallPhoneDialogWithCheck(BookingFragment.this);
    }

    @Override
    public void setAddress(SearchField searchField, Address address) {
        // Ends the contact lookup: stops progress, stores the address through the controller and
        // re-enables input.
        networkOperationDone();
        switch (searchField) {
            case FROM:
                controller.setFrom(address);
                break;
            case TO:
                controller.setTo(address);
                break;
            case VIA:
                controller.setVia(address);
                break;
            default:
                break;
        }
        setUIEnabled(true);
        isUpdatingContactAddress = false;
    }

    @Override
    public void displayErrorMessage(String searchQueryErrorText) {
        // Same clean-up as setAddress, but the error is shown as a negative RoboSandwich message
        // instead of storing an address.
        RoboSandwich.makeText(getActivity(), searchQueryErrorText, RoboSandwichStyle.NEGATIVE).show();
        networkOperationDone();
        setUIEnabled(true);
        isUpdatingContactAddress = false;
    }

    private void clearFields() {
        // From and to are nulled first so applyDefaultAddresses refills them with the stored
        // defaults; via, time, notes, preferences and profile are cleared outright.
        controller.setFrom(null);
        controller.setTo(null);
        applyDefaultAddresses();
        controller.setVia(null);
        controller.setWhen(null);
        controller.clearNotes();
        controller.clearPreferences();
        controller.clearProfile();
    }

    @Override
    public void onBookingOperationStarted() {
        // Stops the required-field blink so it does not run on the disabled controls while the
        // booking request runs.
        isBooking = true;
        businessBookerManager.stopAnimation();
        networkOperationPending();
    }

    @Override
    public void onBookingSucceeded(String jobNo) {

        networkOperationDone();
        isBooking = false;

        // The job number is appended straight to the confirmation string; for example job "4521"
        // shows that text followed by 4521.
        croutonManager.showCrouton(Style.CONFIRM, getString(R.string.book_confirmation) + jobNo);

        // Show the instruction dialog for the chosen payment method
        CreditCardManager.getInstance(getActivity()).showInstructionDialog(booking.getPaymentMethodAsEnum(), getActivity());

        // Clearing the booking cache stops a later onRequestNotFound from reading back this
        // finished result.
        bookingSpiceManager.removeAllDataFromCache();
    }

    @Override
    public void onBookingFailed(String errorText) {

        String text;
        // An empty or null server message falls back to the generic booking-failed string.
        if (TextUtils.isEmpty(errorText)) {
            text = getString(R.string.booking_failed);
        } else {
            text = errorText;
        }

        networkOperationDone();
        croutonManager.showCrouton(Style.ALERT, text);

        isBooking = false;
    }

    @Override
    public void onRequestNotFound() {
        // If a booking was in flight, the last cached result is read with ALWAYS_RETURNED and
        // delivered through a new listener. The screen is still reset and its fields cleared.
        if (isBooking) {
            bookingSpiceManager.getFromCache(BookingResults.class, BookSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_RETURNED, new BookSpiceRequestListener(this));
        }
        networkOperationDone();
        isBooking = false;
        setUIEnabled(true);
        clearFields();
    }

    private void networkOperationPending() {
        // Disables input before showing progress. networkOperationDone only stops the bar, so
        // callers that need input back call setUIEnabled(true) themselves.
        setUIEnabled(false);
        progressBarPb.progressiveStart();
    }

    private void networkOperationDone() {
        progressBarPb.progressiveStop();
    }

    private void setUIEnabled(boolean isEnabled) {
        // Enables or disables every descendant of the fragment's root view along with the book
        // action.
        enableDisableViewGroup((ViewGroup) getView(), isEnabled);

        if (menu != null) {
            MenuItem bookButton = menu.findItem(R.id.action_book);
            if (bookButton != null && bookButton.getActionView() != null) {
                bookButton.getActionView().setEnabled(isEnabled);
            }
        }

        // manageUI runs after the blanket enable so the from field stays disabled in business
        // booker mode.
        businessBookerManager.manageUI();
        progressBarPb.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Depth-first over all children at every level; an empty group returns at once.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean isEnabled) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = viewGroup.getChildAt(i);
            view.setEnabled(isEnabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, isEnabled);
            }
        }
    }

    @Override
    public void onPreferencesFetched(String[] vehicleTypesStringArray) {

        // Local preference entries from resources come first, then the fetched types after any
        // business booker filtering. Types that VehicleTypeUtils does not recognise are dropped
        // before they are stored on the booking.
        String[] shownVehicleTypes = businessBookerManager.showSelectedPreferencesOnly(vehicleTypesStringArray);

        final String[] mergedArray = ArrayUtils.addAll(getResources().getStringArray(R.array.preferences_list), shownVehicleTypes);

        booking.setVehicleType(taxiSharedPreferences.getVehicleTypeFilterSelection());

        List<VehicleTypeFilterSelection> vehicleTypes = VehicleTypeUtils.fromStringArray(mergedArray);
        vehicleTypes = VehicleTypeUtils.filterUnknownVehicleTypes(vehicleTypes);
        booking.setVehicleTypes(vehicleTypes);

        // Marking the preferences as fetched before refilling the spinner is what lets
        // PreferencesListener accept later selections.
        booking.setPreferencesFetched(true);
        setupVehicleSpinner(booking.getVehicleType(), booking.getVehicleTypes());

        networkOperationPreferencesFetchDone();
    }

    @Override
    public void onPreferencesFetchFailed(String errorText) {
        // A failed fetch shows the error as an alert crouton and re-enables the spinner without
        // changing its data.
        croutonManager.showCrouton(Style.ALERT, errorText);
        networkOperationPreferencesFetchDone();
    }

    @Override
    public void onPreferencesRequestNotFound() {
        networkOperationPreferencesFetchDone();
    }

    private void networkOperationPreferencesFetchPending() {
        // Only the vehicle spinner is locked here; the rest of the screen stays usable while
        // preferences load.
        vehiclePrefBdv.setEnabled(false);
        progressDetailsPb.setVisibility(View.VISIBLE);
        progressDetailsPb.progressiveStart();
    }

    private void networkOperationPreferencesFetchDone() {
        vehiclePrefBdv.setEnabled(true);
        progressDetailsPb.progressiveStop();
        progressDetailsPb.setVisibility(View.GONE);
    }

    public void clearNotes() {
        // Clears only the view; the booking's notes change when they are next copied from the
        // view.
        notesBdv.setContentText("");
    }

    public void clearVehiclePreference() {

        // Restores the saved vehicle type if the spinner offers it and falls back to the first
        // entry otherwise. Nothing happens before the spinner has data.
        VehicleTypeFilterSelection vehicleType = taxiSharedPreferences.getVehicleTypeFilterSelection();
        String defaultVehicleTypeString = VehicleTypeUtils.toString(vehicleType);

        List<String> spinnerList = vehiclePrefBdv.getSpinnerData();
        if (spinnerList != null) {
            if (spinnerList.contains(defaultVehicleTypeString)) {
                vehiclePrefBdv.setContentText(defaultVehicleTypeString);
            } else {
                vehiclePrefBdv.setSpinnerSelection(0);
            }
        }
    }

    @Override
    public void uiChangeHandler(boolean isEnabled) {
        // Lets the booking process controller enable or disable the whole screen.
        setUIEnabled(isEnabled);
    }

    @Override
    public void buttonTapped() {
        // A tap on the crouton resets the form and restarts the required-field highlight.
        clearFields();
        businessBookerManager.restartRequiredFieldAnimation();
    }

    public void clearPassenger() {
        businessBookerManager.clearPassengerFields();
    }

    @Override
    public void proceedWithBookingProcess() {
        // Called when the user continues without a phone number; the passenger data is stored with
        // the phone left empty.
        booking.setPassengerContact(businessBookerManager.getPassengerData());
        startBookACabProcess();
    }

    @Override
    public void fillPhoneNumber() {
        phone_pet.requestFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so PermissionsDispatcher can call the matching annotated method
        // below.
        BookingFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    protected void showCallPhoneDialog() {
        // Runs only after CALL_PHONE is granted; the dialog is given the application mode.
        DialogFactory.callDialog(getFragmentManager(), businessBookerManager.getApplicationMode());
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    protected void showRationaleForCallPhone(PermissionRequest request) {
        DialogFactory.showPermissionRationaleDialog(getActivity(), request, getResources().getString(R.string.permissions_call_phone_rationale));
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    protected void showNeverAskAgainCallPhoneDialog() {
        DialogFactory.showPermissionNeverAskAgainDialog(getActivity(), getResources().getString(R.string.permissions_call_phone_never_ask_again));
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    protected void showContactsScreen(SearchField searchField) {
        // this can now assume the permission was granted, never worry about the lack
        // of it in this method
        isUpdatingContactAddress = true;
        networkOperationPending();
        addressRetriever.queryContactApplication(searchField);
    }

    @OnShowRationale(Manifest.permission.READ_CONTACTS)
    protected void showRationaleForReadContacts(PermissionRequest request) {
        DialogFactory.showPermissionRationaleDialog(getActivity(), request, getResources().getString(R.string.permissions_read_contacts_rationale));
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    protected void showNeverAskAgainContactsDialog() {
        DialogFactory.showPermissionNeverAskAgainDialog(getActivity(), getResources().getString(R.string.permissions_read_contacts_never_ask_again));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the book-button blink so it does not outlive the destroyed view.
        businessBookerManager.stopAnimation();
    }
}
