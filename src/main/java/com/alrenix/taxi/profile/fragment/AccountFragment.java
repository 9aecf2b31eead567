/*
 * Shows the current account's number and password, and its name once it is verified, lets the user
 * choose whether the password is remembered, and runs a verification request on demand. Verify
 * saves the typed values as an unverified account. The request listener reports back through the
 * IVerifyAccountListener callbacks, which disable the verify button while the request runs and
 * enable it again when it ends. The SpiceManager is started in onAttach, which must come before
 * verify can execute anything, and it is stopped in onDetach.
 */
package com.alrenix.taxi.profile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.BasicFragment;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.spice.contract.IVerifyAccountListener;
import com.alrenix.taxi.profile.spice.listener.VerifyAccountSpiceRequestListener;
import com.alrenix.taxi.profile.spice.request.VerifyAccountSpiceRequest;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.ui.ProfileViewSwitch;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.persistence.DurationInMillis;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

/**
 * Edits the company account of the profile and verifies it with the booking web service. The
 * password stays with the account only while it is to be remembered (PasswordMode.SAVED).
 */
public class AccountFragment extends BasicFragment implements IVerifyAccountListener {

    public static final String TAG = AccountFragment.class.getCanonicalName() + "_tag";

    /**
     * A service with no cache, in line with the ALWAYS_EXPIRED duration passed with the
     * verification request.
     */
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

    private ProfileEditText accountNumberPet;
    private ProfileEditText passwordPet;
    private TextView accountNameTv;
    private View verifyBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        accountNumberPet = (ProfileEditText) view.findViewById(R.id.account_number_pet);
        passwordPet = (ProfileEditText) view.findViewById(R.id.account_password_pet);
        accountNameTv = (TextView) view.findViewById(R.id.account_name_tv);
        verifyBtn = view.findViewById(R.id.verify_btn);

        AccountDAO account = AccountDAO.getCurrentAccount();
        accountNumberPet.setContent(account.accountNumber);
        // The stored password may be empty when it is not remembered, which leaves the field
        // blank.
        passwordPet.setContent(account.password);
        if (account.verified) {
            showAccountName(account.accountName);
        }

        ProfileViewSwitch rememberPasswordS = (ProfileViewSwitch) view.findViewById(R.id.remember_password_s);
        // Checked only for SAVED; any other mode starts unchecked.
        rememberPasswordS.setChecked(taxiSharedPreferences.getPasswordMode() == PasswordMode.SAVED);
        rememberPasswordS.setOnCheckedChangedListener(new ProfileViewSwitch.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean state) {
                taxiSharedPreferences.setPasswordMode(state ? PasswordMode.SAVED : PasswordMode.TEMPORARY);
                // Switching to TEMPORARY clears the stored password at once; switching to SAVED
                // keeps whatever is stored.
                forgetPasswordUnlessRemembered();
            }
        });

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Started here and stopped in onDetach, so requests can run only while the fragment is
        // attached.
        spiceManager.start(getActivity());
    }

    @Override
    public void onDetach() {
        spiceManager.shouldStop();
        super.onDetach();
    }

    /**
     * The account is saved unverified with what was typed; the request marks it verified when the
     * web service knows it.
     */
    private void verify() {
        AccountDAO account = AccountDAO.getCurrentAccount();
        account.accountNumber = accountNumberPet.toString();
        account.password = passwordPet.toString();
        // Cleared before the request, so a failed or lost request leaves the account unverified
        // and with no old name.
        account.verified = false;
        account.accountName = "";
        account.save();
        accountNameTv.setVisibility(View.GONE);
        // With a fixed request key RoboSpice treats repeated taps as the same request, and
        // ALWAYS_EXPIRED keeps any earlier result from being reused.
        spiceManager.execute(new VerifyAccountSpiceRequest(account), VerifyAccountSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED, new VerifyAccountSpiceRequestListener(this));
    }

    private void forgetPasswordUnlessRemembered() {
        if (taxiSharedPreferences.getPasswordMode() != PasswordMode.SAVED) {
            AccountDAO account = AccountDAO.getCurrentAccount();
            account.password = "";
            account.save();
        }
    }

    private void showAccountName(String accountName) {
        accountNameTv.setText(accountName);
        accountNameTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestNotFound() {
        // No matching request is pending, so the button is enabled again instead of staying
        // disabled.
        verifyBtn.setEnabled(true);
    }

    @Override
    public void onVerificationStarted() {
        verifyBtn.setEnabled(false);
    }

    @Override
    public void onVerificationFailed(String resultMessage) {
        verifyBtn.setEnabled(true);
        RoboSandwich.makeText(TaxiApplication.getContext(), resultMessage, RoboSandwichStyle.NEGATIVE, 0).show();
    }

    @Override
    public void onVerificationSucceeded(String accountName) {
        verifyBtn.setEnabled(true);
        // verify() saved the typed password with the account; when the mode is not SAVED, it is
        // cleared now that verification has succeeded.
        forgetPasswordUnlessRemembered();
        showAccountName(accountName);
        RoboSandwich.makeText(TaxiApplication.getContext(), R.string.account_verified, RoboSandwichStyle.POSITIVE, 0).show();
    }
}
