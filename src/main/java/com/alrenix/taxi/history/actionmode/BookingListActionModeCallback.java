package com.alrenix.taxi.history.actionmode;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;
import com.alrenix.taxi.preferences.ApplicationMode;

/**
 * The actions on one tapped booking: track the taxi, book the return journey, cancel or delete.
 * The presenter starts a mode twice with this callback, so it may be created again after being
 * destroyed.
 */
public class BookingListActionModeCallback implements ActionMode.Callback {

    private final BookingAdapterViewModel viewModel;
    private final BookingDAO booking;
    private final ApplicationMode applicationMode;
    /**
     * Set in onCreateActionMode; updateButtonsVisibility reads it, so it must not be called before
     * the mode is created.
     */
    private Menu menu;
    private boolean isActionModeOpen;

    public BookingListActionModeCallback(BookingAdapterViewModel viewModel, BookingDAO booking, View view, ApplicationMode applicationMode) {
        this.viewModel = viewModel;
        this.booking = booking;
        this.applicationMode = applicationMode;
    }

    /**
     * Compared by id, since the list is replaced by copies after a refresh or a restore.
     */
    public boolean isTheSame(BookingDAO other) {
        return booking.equals(other);
    }

    public boolean isActionModeOpen() {
        return isActionModeOpen;
    }

    /**
     * Shows only the actions that apply to the booking's current state, and is run again each time
     * the mode is prepared.
     */
    public void updateButtonsVisibility() {
        menu.findItem(R.id.action_track_taxi).setVisible(booking.isTrackable());
        // A business booker books for passengers, so a return journey is not offered there.
        menu.findItem(R.id.action_return_journey).setVisible(!applicationMode.isBusinessBookerEnabled());
        menu.findItem(R.id.action_cancel_booking).setVisible(booking.canBeCancelled());
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.booking_list_action_mode, menu);
        this.menu = menu;
        isActionModeOpen = true;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        updateButtonsVisibility();
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The mode is finished first, so it closes whichever item was chosen and whatever the
        // action does next.
        mode.finish();
        switch (item.getItemId()) {
            case R.id.action_track_taxi:
                viewModel.trackTaxi(booking);
                break;
            case R.id.action_return_journey:
                viewModel.returnJourney(booking);
                break;
            case R.id.action_cancel_booking:
                viewModel.cancelBookingWithDialog(booking);
                break;
            // Every other item in the menu is the delete action, which removes the booking from
            // the list.
            default:
                viewModel.removeBooking(booking);
                break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Also reached through finish() in onActionItemClicked, so the flag is cleared on every
        // way out of the mode.
        isActionModeOpen = false;
    }
}
