/*
 * A yes/no dialog that names the booking's job number and, on yes, hands the view model and the
 * booking to the IConfirmedAction it was given. setStartArguments must be called before the dialog
 * is shown, because onCreateDialog and the click listener read the three fields directly. Either
 * answer dismisses the dialog, and onDismiss then refreshes the adapter.
 */
package com.alrenix.taxi.history.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.SingleDialogFragment;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

/**
 * Asks whether to cancel a booking and runs the given action on "yes". The view model is not
 * kept across recreation, so a restored dialog just goes away.
 */
public class CancelConfirmationDialog extends SingleDialogFragment {

    public static final String CANCEL_CONFIRMATION_DIALOG_TAG = CancelConfirmationDialog.class.getCanonicalName() + "_tag";

    private BookingAdapterViewModel viewModel;
    private BookingDAO booking;
    private IConfirmedAction confirmedAction;

    /**
     * The arguments live only in fields, not in the fragment's arguments bundle, which is why a
     * recreated instance finds them null.
     */
    public void setStartArguments(BookingAdapterViewModel viewModel, BookingDAO booking, IConfirmedAction confirmedAction) {
        this.viewModel = viewModel;
        this.booking = booking;
        this.confirmedAction = confirmedAction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewModel == null) {
            // Turning off showsDialog first stops the fragment from building a dialog from fields
            // that are still null.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cancel_booking);
        builder.setMessage(getString(R.string.cancel_booking_question, booking.jobNumber));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmedAction.onConfirmed(viewModel, booking);
            }
        });
        // A null listener makes "no" only dismiss the dialog, which still runs onDismiss.
        builder.setNegativeButton(android.R.string.no, null);
        return builder.create();
    }

    /**
     * Redraws the list, whose swiped row is still collapsed, and resets the idle timer.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        viewModel.refreshAdapter();
        if (userInteraction != null) {
            userInteraction.onResetIdleTimer();
        }
    }
}
