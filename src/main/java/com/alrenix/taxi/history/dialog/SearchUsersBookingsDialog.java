/*
 * Shows a dialog that asks for a booking search term and passes the trimmed text to a registered
 * listener when the positive button is pressed. A shared-preference flag picks the mode: either a
 * full-name prompt with no length limit, or a shorter prompt whose input is capped at MAX_LENGTH
 * characters. The typed text is kept in the saved-state bundle, so a recreated dialog shows it
 * again. Both buttons ask the inherited userInteraction callback, when present, to reset its idle
 * timer.
 */
package com.alrenix.taxi.history.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.SingleDialogFragment;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import java.io.Serializable;

public class SearchUsersBookingsDialog extends SingleDialogFragment implements Serializable {

    /**
     * Tag the dialog is shown under; the presenter looks the dialog up by this tag after
     * recreation so it can attach itself as listener again.
     */
    public static final String SEARCH_USERS_BOOKING_DIALOG_TAG = SearchUsersBookingsDialog.class.getCanonicalName() + "_tag";

    /**
     * Bundle key for the typed text, written in onSaveInstanceState and read back in
     * onCreateDialog.
     */
    private static final String SEARCH_KEY = SearchUsersBookingsDialog.class.getCanonicalName() + "_field";

    /**
     * Both views are read only after ButterKnife.inject in onCreateDialog has run against the
     * inflated layout.
     */
    @SuppressWarnings("NullableProblems")
    protected TextView infoTv;

    @SuppressWarnings("NullableProblems")
    protected EditText inputEt;

    /**
     * Null until setListener is called; the positive button calls it without a check, so a
     * listener must be set before the user can press it.
     */
    private SearchUsersBookingListener listener;

    /**
     * Input cap for the non-full-name mode: the LengthFilter rejects a seventh character.
     */
    private static final int MAX_LENGTH = 6;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener is no Fragment and is not saved: its host sets it again on a recreated
        // dialog.
        // Keeps the typed text so a recreated dialog shows the same input.
        outState.putString(SEARCH_KEY, inputEt.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Wraps the activity in AppTheme and clones its inflater, so the dialog view is styled
        // with AppTheme whatever the activity's theme, and the activity's own inflater is left
        // unchanged.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater inflaterCloned = getActivity().getLayoutInflater().cloneInContext(contextThemeWrapper);
        @SuppressLint("InflateParams")
        final View view = inflaterCloned.inflate(R.layout.dialog_search_users_bookings, null, false);

        ButterKnife.inject(this, view);

        final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();

        if (taxiSharedPreferences.getBusinessBookerDefaultPhoneEnabled()) {
            infoTv.setText(getResources().getString(R.string.input_info_full_name));
            inputEt.setHint(getResources().getString(R.string.full_name));
        } else {
            infoTv.setText(getResources().getString(R.string.input_info_3_letters_3_digits));
            inputEt.setHint(getResources().getString(R.string.part_name_part_phone));

            // Replaces any filters set by the layout, so the cap is the only filter on this field.
            final InputFilter[] filters = {new InputFilter.LengthFilter(MAX_LENGTH)};
            inputEt.setFilters(filters);
        }

        // Runs after the filter is installed, so restored text also passes through the length cap.
        if (savedInstanceState != null) {
            inputEt.setText(savedInstanceState.getString(SEARCH_KEY));
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.show_bookings_title));
        builder.setView(view);

        builder.setPositiveButton(getResources().getString(R.string.show_bookings), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Surrounding spaces are removed: "  ab12 " is sent as "ab12".
                listener.search(inputEt.getText().toString().trim());
                resetIdleTimer();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Allowing state loss keeps the dismiss from throwing when the host's state has
                // already been saved.
                dismissAllowingStateLoss();
                resetIdleTimer();
            }
        });

        // Views built in onCreateDialog do not go through onCreateView, so onViewCreated is called
        // here by hand for this view.
        onViewCreated(view, savedInstanceState);

        return builder.create();
    }

    public void setListener(SearchUsersBookingListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the user interaction callback, if set, to reset the idle timer.
     */
    private void resetIdleTimer() {
        if (userInteraction != null) {
            userInteraction.onResetIdleTimer();
        }
    }

    /**
     * Implemented by the presenter, which receives the trimmed search text.
     */
    public interface SearchUsersBookingListener extends Serializable {

        void search(String search);

    }

}
