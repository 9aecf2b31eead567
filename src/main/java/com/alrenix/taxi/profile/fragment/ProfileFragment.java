/*
 * Shows and edits the user's profile: validated name, phone and email fields, a callback option,
 * booking-mode and location-selection toggles, a default payment method, and entry points to the
 * account, business booker, credit card and call dialog. Field values come from the current
 * AccountDAO, or from a saved Bundle after recreation. Save validates all three fields and writes
 * a new AccountDAO; if a verified account's email changed, it runs a VerifyAccountSpiceRequest
 * whose callbacks drive the progress bar and UI lock through isVerifying. Toggle, callback and
 * payment-method choices are persisted as soon as they change, not on Save.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.IOpenFragment;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.core.ui.BookingDetailView;
import com.alrenix.taxi.core.ui.BookingSeparator;
import com.alrenix.taxi.core.utils.PaymentMethodManager;
import com.alrenix.taxi.core.utils.PaymentMethodUtils;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.CallbackOption;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.spice.contract.IVerifyAccountListener;
import com.alrenix.taxi.profile.spice.listener.VerifyAccountSpiceRequestListener;
import com.alrenix.taxi.profile.spice.request.VerifyAccountSpiceRequest;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewButton;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;
import com.alrenix.taxi.profile.validation.ValidatorFactory;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.persistence.DurationInMillis;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

import permissions.dispatcher.PermissionRequest;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class ProfileFragment extends BasicFragment implements IVerifyAccountListener {

    public static final String PROFILE_TAG = ProfileFragment.class.getCanonicalName() + "_tag";

    public static final String FRAGMENTS_STATE_KEY = ProfileFragment.class.getCanonicalName() + "_FRAGMENTS_STATE";
    /**
     * Each key is prefixed with the canonical class name so the entries cannot collide with other
     * keys in the same Bundle; all of them live inside the nested Bundle stored under
     * FRAGMENTS_STATE_KEY.
     */
    private static final String IS_VERIFYING_KEY = ProfileFragment.class.getCanonicalName() + "IS_VERIFYING";
    private static final String NAME_KEY = ProfileFragment.class.getCanonicalName() + "NAME";
    private static final String PHONE_KEY = ProfileFragment.class.getCanonicalName() + "PHONE";
    private static final String EMAIL_KEY = ProfileFragment.class.getCanonicalName() + "EMAIL";
    private static final String CALLBACK_KEY = ProfileFragment.class.getCanonicalName() + "CALLBACK";
    private static final String PAYMENT_METHOD_KEY = ProfileFragment.class.getCanonicalName() + "PAYMENT_METHOD";

    // Views injected by ProfileFragment$$ViewInjector
    protected SmoothProgressBar progressBarPb;
    protected ProfileEditText name_pet;
    protected ProfileEditText phone_pet;
    protected ProfileEditText email_pet;
    protected ProfileViewSwitch booking_toggle_s;
    protected BookingDetailView callback_bdv;
    protected ProfileViewSwitch location_selector_switch_s;
    protected ProfileViewButton account_btn;
    protected BookingDetailView profile_payment_method_bdv;
    protected ProfileViewButton credit_card_button;
    protected BookingSeparator credit_card_separator_bs;
    protected BookingSeparator account_separator_bs;
    protected BookingSeparator payment_method_separator_bs;
    protected ProfileViewButton business_booker_btn;
    protected BookingSeparator business_separator_bs;
    protected BookingSeparator settings_separator_bs;

    private Menu menu;

    /**
     * Uses an uncached service, started in onAttach and stopped in onDetach, so requests only run
     * while the fragment is attached.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private CreditCardManager creditCardManager;
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    /**
     * True from onVerificationStarted until a success, failure or not-found callback arrives. It
     * is saved across recreation so onResume and onCreateOptionsMenu can keep the UI and Save item
     * locked while a verification is still pending.
     */
    private boolean isVerifying = false;

    // Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Inflating through a ContextThemeWrapper forces AppTheme onto the profile layout
        // regardless of the hosting activity's theme.
        View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_profile, container, false);
        // Must run before initViews and initValidation, which dereference the injected fields.
        ButterKnife.inject(this, view);

        initViews();
        initValidation();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references after the view hierarchy is gone; onCreateView re-injects them
        // if the view is created again.
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved Bundle without the nested state (possible because onSaveInstanceState skips it
        // when the back stack is non-empty) falls back to reloading from the database. This
        // replaces the placeholder callback text set in initViews.
        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENTS_STATE_KEY)) {
            restoreViewsState(savedInstanceState.getBundle(FRAGMENTS_STATE_KEY));
        } else {
            extractDataFromDB();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // State is only written when the fragment manager's back stack is empty. Otherwise the
        // next onActivityCreated reloads from the database and any unsaved edits are dropped.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            Bundle fragmentsState = new Bundle();
            fragmentsState.putBoolean(IS_VERIFYING_KEY, isVerifying);
            fragmentsState.putBundle(NAME_KEY, name_pet.getState());
            fragmentsState.putBundle(PHONE_KEY, phone_pet.getState());
            fragmentsState.putBundle(EMAIL_KEY, email_pet.getState());
            fragmentsState.putString(CALLBACK_KEY, callback_bdv.getContentText());
            fragmentsState.putString(PAYMENT_METHOD_KEY, profile_payment_method_bdv.getContentText());

            outState.putBundle(FRAGMENTS_STATE_KEY, fragmentsState);
        }
    }

    private void restoreViewsState(Bundle savedInstanceState) {
        // Only restores isVerifying; re-attaching to the pending request happens later in
        // onResume.
        isVerifying = savedInstanceState.getBoolean(IS_VERIFYING_KEY);
        name_pet.restoreState(savedInstanceState.getBundle(NAME_KEY));
        phone_pet.restoreState(savedInstanceState.getBundle(PHONE_KEY));
        email_pet.restoreState(savedInstanceState.getBundle(EMAIL_KEY));
        callback_bdv.setContentText(savedInstanceState.getString(CALLBACK_KEY));
        profile_payment_method_bdv.setContentText(savedInstanceState.getString(PAYMENT_METHOD_KEY));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Validation is switched on only between onStart and onStop, so the fields validate only
        // while the fragment is started.
        enableValidation(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        enableValidation(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listeners are attached here rather than in initViews, so the setChecked calls made
        // during initViews do not reach the preference writers.
        setupChildViews();

        if (isVerifying) {
            setUIEnabled(false);
            // The listener is re-attached by the same REQUEST_KEY used in reevaluateTheAccount.
            // The UI stays disabled until one of the verification callbacks calls
            // networkOperationDone.
            spiceManager.addListenerIfPending(VerifyAccount2Result.class, VerifyAccountSpiceRequest.REQUEST_KEY, new VerifyAccountSpiceRequestListener(this));
        }
    }

    private void setupChildViews() {
        booking_toggle_s.setOnCheckedChangedListener(new BookingModeListener());
        location_selector_switch_s.setOnCheckedChangedListener(new LocationSelectorListener());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        spiceManager.start(getActivity());
    }

    @Override
    public void onDetach() {
        // shouldStop is called before super.onDetach, while the fragment is still attached.
        spiceManager.shouldStop();

        super.onDetach();
    }

    // Menu creation and handling

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_menu, menu);
        // The menu is kept so setUIEnabled can toggle the Save item later. Until this runs, menu
        // is null and setUIEnabled skips it.
        this.menu = menu;

        if (isVerifying) {
            menu.findItem(R.id.action_save).setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionTaken;

        switch (item.getItemId()) {
            case R.id.action_save:
                saveProfileInformation();
                // The Save item counts as handled even when validation fails; the boolean returned
                // by saveProfileInformation is not used here.
                actionTaken = true;
                break;

            default:
                actionTaken = super.onOptionsItemSelected(item);
                break;
        }

        return actionTaken;
    }

    private boolean saveProfileInformation() {
        // The UI is locked before validating. The failure branch unlocks it directly; on success
        // it is unlocked by savedSuccessfully, either right away or after the verification
        // callbacks.
        setUIEnabled(false);
        boolean actionTaken;

        // Check validity and perform save action
        if (validateAll()) {
            saveAction();
            actionTaken = true;
        } else {
            // inform user about error
            RoboSandwich.makeText(TaxiApplication.getContext(),
                    R.string.profile_save_failed,
                    RoboSandwichStyle.NEGATIVE,
                    0)
                    .show();
            setUIEnabled(true);
            actionTaken = false;
        }

        return actionTaken;
    }

    private void initViews() {
        // Setup callback selector
        callback_bdv.setSpinnerData(CallbackOption.enabledOptions(TaxiApplication.getContext()));
        callback_bdv.setItemSelectedListener(new CallbackListener());
        // Placeholder selection; onActivityCreated then overwrites it with the stored or restored
        // callback value.
        callback_bdv.setContentText(CallbackOption.NONE.name());

        // Setup booking toggle
        AppConfigurationManager.configureBookingSwitch(getActivity(), booking_toggle_s);
        boolean isBusinessBookerEnabled = taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
        if (isBusinessBookerEnabled) {
            // Booking toggle will not be displayed when the Business Booker application mode is on
            booking_toggle_s.setVisibility(View.GONE);
            settings_separator_bs.setVisibility(View.GONE);
        }
        // Runs whether or not the toggle was hidden above, so the hidden switch still reflects the
        // stored booking mode.
        booking_toggle_s.setChecked(taxiSharedPreferences.getBookingMode().toggleCheckedState());

        // Setup location selector toggle
        location_selector_switch_s.setChecked(taxiSharedPreferences.getLocationSelectionMode().toggleCheckedState());

        // Setup account
        if (AppConfigurationManager.isAccountEnabled(getActivity())) {
            account_btn.setVisibility(View.VISIBLE);
            updateAccountName();
            account_separator_bs.setVisibility(View.VISIBLE);
        }

        if (AppConfigurationManager.isBusinessBookerAvailable(getActivity())) {
            business_booker_btn.setVisibility(View.VISIBLE);
            business_separator_bs.setVisibility(View.VISIBLE);
            updateBusinessBookerDescription();
        }

        // The application context is used for the configuration and payment checks, while
        // CreditCardManager is obtained with the activity.
        Context appContext = getActivity().getApplicationContext();
        creditCardManager = CreditCardManager.getInstance(getActivity());
        PaymentMethodManager paymentMethodManager = new PaymentMethodManager();

        boolean isCreditCardEnabled = AppConfigurationManager.isCreditCardEnabled(appContext);

        // Setup payment method selector
        if ((creditCardManager.isCreditCardDefined(appContext) || AppConfigurationManager.isAccountEnabled(appContext)) && !isBusinessBookerEnabled) {
            payment_method_separator_bs.setVisibility(View.VISIBLE);

            List<String> paymentMethods = paymentMethodManager.getDefaultProfilePaymentMethodNames(appContext);
            profile_payment_method_bdv.setSpinnerData(paymentMethods);
            profile_payment_method_bdv.setItemSelectedListener(new BookingDetailView.ItemSelectedListener() {
                @Override
                public void itemSelected(String value) {
                    taxiSharedPreferences.setDefaultPaymentMethod(PaymentMethodUtils.getPaymentMethodFromName(value));
                }
            });

            String defaultPaymentMethodName = PaymentMethodUtils.getNameFromPaymentMethod(taxiSharedPreferences.getDefaultPaymentMethod());
            // If the stored default is not among the offered names (for example a card method
            // after the card list no longer offers it), both the shown value and the stored
            // preference are reset to NONE, keeping the two consistent.
            if (!paymentMethods.contains(defaultPaymentMethodName)) {
                defaultPaymentMethodName = PaymentMethodUtils.getNameFromPaymentMethod(PaymentMethods.NONE);
                taxiSharedPreferences.setDefaultPaymentMethod(PaymentMethods.NONE);
            }
            profile_payment_method_bdv.setContentText(defaultPaymentMethodName);
            profile_payment_method_bdv.setVisibility(View.VISIBLE);
        }

        // Setup credit card
        if (isCreditCardEnabled && !isBusinessBookerEnabled) {
            credit_card_separator_bs.setVisibility(View.VISIBLE);
            credit_card_button.setVisibility(View.VISIBLE);
        }
    }

    private void updateAccountName() {
        AccountDAO account = AccountDAO.getCurrentAccount();
        // The description line stays in its layout default state for unverified accounts; only a
        // verified account shows its name.
        if (account.verified) {
            account_btn.getDescriptionNameTv().setVisibility(View.VISIBLE);
            account_btn.getDescriptionNameTv().setText(account.accountName);
        }
    }

    private void updateBusinessBookerDescription() {
        business_booker_btn.getDescriptionNameTv().setVisibility(View.VISIBLE);
        business_booker_btn.getDescriptionNameTv().setText(
                taxiSharedPreferences.getApplicationMode() == ApplicationMode.BUSINESS_BOOKER ? R.string.enabled : R.string.disabled
        );
    }

    private void initValidation() {
        name_pet.setValidator(ValidatorFactory.nameValidator());
        email_pet.setValidator(ValidatorFactory.emailValidator());
        phone_pet.setValidator(ValidatorFactory.phoneUkValidator(getActivity()));
    }

    private void enableValidation(boolean enable) {
        name_pet.setValidationEnabled(enable);
        email_pet.setValidationEnabled(enable);
        phone_pet.setValidationEnabled(enable);
    }

    private boolean validateAll() {
        // The non-short-circuit & makes all three validate calls run even after an earlier one
        // fails, so each field gets checked on every save.
        return name_pet.validate() & email_pet.validate() & phone_pet.validate();
    }

    private void extractDataFromDB() {
        AccountDAO currAccount = AccountDAO.getCurrentAccount();

        // The default account leaves the text fields empty, but its callback value is still
        // applied below.
        if (!AccountDAO.isDefaultAccount(currAccount)) {
            name_pet.setContent(currAccount.fullName);
            phone_pet.setContent(currAccount.phone);
            email_pet.setContent(currAccount.email);
        }

        callback_bdv.setContentText(currAccount.callback);
    }

    private void saveAction() {
        // Read before the new record is saved, so the email comparison below uses the values as
        // they were before this save. For a verified account, email must be non-null here, since
        // equals is called on it.
        AccountDAO currentAccount = AccountDAO.getCurrentAccount();
        AccountDAO accountDAO = fillAccountDaoWithProfileInformation();

        accountDAO.save();

        // Only a verified account whose email text changed is sent for verification again. An
        // unverified account, or a verified one with the same email, finishes immediately.
        if (currentAccount.verified && !currentAccount.email.equals(accountDAO.email)) {
            reevaluateTheAccount(accountDAO);
        } else {
            savedSuccessfully();
        }
    }

    private void reevaluateTheAccount(AccountDAO accountDAO) {
        // ALWAYS_EXPIRED ignores any cached result, so a fresh verification always runs. Its
        // outcome arrives through the IVerifyAccountListener callbacks below.
        spiceManager.execute(new VerifyAccountSpiceRequest(accountDAO), VerifyAccountSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED, new VerifyAccountSpiceRequestListener(this));
    }

    private void savedSuccessfully() {
        // Toast about success
        RoboSandwich.makeText(TaxiApplication.getContext(),
                R.string.profile_save_successful,
                RoboSandwichStyle.POSITIVE,
                0)
                .show();
        setUIEnabled(true);
    }

    private AccountDAO fillAccountDaoWithProfileInformation() {
        AccountDAO currentAccount = AccountDAO.getCurrentAccount();

        AccountDAO accountDAO = new AccountDAO();
        // The edit texts' toString is used as their content; proceedToNextFragment relies on the
        // same convention.
        accountDAO.fullName = name_pet.toString();
        accountDAO.phone = phone_pet.toString();
        accountDAO.email = email_pet.toString();
        accountDAO.callback = callback_bdv.getContentText();
        // Verification state, credentials and account identity are copied from the current
        // account, so saving profile fields does not clear them.
        accountDAO.verified = currentAccount.verified;
        accountDAO.webservicePassword = currentAccount.webservicePassword;
        accountDAO.accountName = currentAccount.accountName;
        accountDAO.accountNumber = currentAccount.accountNumber;
        accountDAO.password = currentAccount.password;

        return accountDAO;
    }

    /**
     * Enables or disables the UI
     */
    private void setUIEnabled(boolean enable) {
        // Relies on getView being non-null, so this must only run while the view exists, such as
        // during onResume or the network callbacks.
        enableDisableViewGroup((ViewGroup) getView(), enable);
        if (menu != null) {
            menu.findItem(R.id.action_save).setEnabled(enable);
        }
    }

    /**
     * Method used for enabling/disabling view collection
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        // Only descendants are toggled; the root ViewGroup passed in keeps its own enabled state.
        // Nested groups are handled by recursion.
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);

            view.setEnabled(enabled);

            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    public void onFooterClick() {
        // The permission check goes through ProfileFragmentPermissionsDispatcher; the three
        // protected methods near the end of the class handle its outcomes.
        ProfileFragmentPermissionsDispatcher.showCallPhoneDialogWithCheck(this);
    }

    public void onAccountButtonClick() {
        if (proceedToNextFragment()) {
            ((IOpenFragment) getActivity()).openFragmentWithBundle(new AccountFragment(), null, AccountFragment.TAG);
        }
    }

    public void onBusinessBookerButtonClick() {
        if (proceedToNextFragment()) {
            ((IOpenFragment) getActivity()).openFragmentWithBundle(new BusinessBookerFragment(), null,
                    BusinessBookerFragment.BUSINESS_BOOKER_TAG);
        }
    }

    public void onCreditCardButtonClick() {
        if (proceedToNextFragment()) {
            CreditCardManager.getInstance(getActivity().getApplicationContext()).openRegistrationUrlInBrowser(getActivity());
        }
    }

    private boolean proceedToNextFragment() {
        boolean canProceed = true;
        String currentEmail = AccountDAO.getCurrentAccount().email;

        // Navigation is blocked while the email field is empty or differs from the stored
        // account's email. This forces the user to save first, and during a pending
        // re-verification the stored email already matches the field.
        if (TextUtils.isEmpty(email_pet.toString()) || !email_pet.toString().equals(currentEmail)) {
            // Ask the user to save changes first
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.save_changes, RoboSandwichStyle.NEGATIVE, 0).show();
            canProceed = false;
        }

        return canProceed;
    }

    // Network interface and methods

    @Override
    public void onRequestNotFound() {
        // A pending request that no longer exists is treated like a finished one, so the lock
        // restored after recreation is released.
        networkOperationDone();
    }

    @Override
    public void onVerificationStarted() {
        networkOperationPending();
    }

    @Override
    public void onVerificationFailed(String resultMessage) {
        networkOperationDone();
        // The message from the verification result is shown as is. The profile has already been
        // saved locally by saveAction at this point.
        RoboSandwich.makeText(TaxiApplication.getContext(), resultMessage, RoboSandwichStyle.NEGATIVE, 0).show();
    }

    @Override
    public void onVerificationSucceeded(String accountName) {
        networkOperationDone();
        savedSuccessfully();
    }

    /**
     * Method handling case when network operation is started.
     */
    private void networkOperationPending() {
        isVerifying = true;
        progressBarPb.setVisibility(View.VISIBLE);
        // The bar is made visible before progressiveStart and hidden only after progressiveStop in
        // networkOperationDone.
        progressBarPb.progressiveStart();
        setUIEnabled(false);
    }

    /**
     * Method handling case when network operation is done. Needs to be called after both success and failure
     */
    private void networkOperationDone() {
        progressBarPb.progressiveStop();
        progressBarPb.setVisibility(View.GONE);
        isVerifying = false;
        // The flag is cleared before unlocking, so a later save or recreation does not see a stale
        // pending state.
        setUIEnabled(true);
    }

    // Action listeners

    private class BookingModeListener implements ProfileViewSwitch.OnCheckedChangedListener {

        @Override
        public void onCheckedChanged(boolean state) {
            BookingMode bookingMode = taxiSharedPreferences.getBookingMode();

            // Writes only when the toggle and the stored mode disagree, which turns repeated
            // callbacks for the same state into no-ops. switchMode yields the opposite mode to
            // store.
            if (bookingMode.toggleCheckedState() != state) {
                BookingMode newStateMode = bookingMode.switchMode();
                taxiSharedPreferences.setBookingMode(newStateMode);

            }
        }
    }

    private class LocationSelectorListener implements ProfileViewSwitch.OnCheckedChangedListener {

        @Override
        public void onCheckedChanged(boolean state) {
            LocationSelectionModeFactory.Type locationSelectionMode = taxiSharedPreferences.getLocationSelectionMode();


            // Same guard as the booking listener: the stored mode flips only when the toggle state
            // differs from what the stored type maps to.
            if (locationSelectionMode.toggleCheckedState() != state) {
                LocationSelectionModeFactory.Type newStateMode = locationSelectionMode.switchMode();
                taxiSharedPreferences.setLocationSelectionMode(newStateMode);
            }
        }
    }

    private class CallbackListener implements BookingDetailView.ItemSelectedListener {

        @Override
        public void itemSelected(String value) {
            AccountDAO accountDAO = AccountDAO.getCurrentAccount();
            // The chosen callback is written to the current account right away, independent of the
            // Save action.
            accountDAO.callback = value;
            accountDAO.save();
        }
    }

    // Permissions handler methods

    protected void showCallPhoneDialog() {
        // The call dialog's content depends on the current application mode from preferences.
        DialogFactory.callDialog(getFragmentManager(), taxiSharedPreferences.getApplicationMode());
    }

    protected void showRationaleForCallPhone(PermissionRequest request) {
        DialogFactory.showPermissionRationaleDialog(getActivity(), request, getResources().getString(R.string.permissions_call_phone_rationale));
    }

    protected void showNeverAskAgainCallPhoneDialog() {
        DialogFactory.showPermissionNeverAskAgainDialog(getActivity(), getResources().getString(R.string.permissions_call_phone_never_ask_again));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher call showCallPhoneDialog or the denial
        // handlers once the user answers.
        ProfileFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
