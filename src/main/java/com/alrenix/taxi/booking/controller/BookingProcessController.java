/*
 * Drives a booking from the user's action to a network request: it checks that a user profile
 * exists, shows a confirmation dialog for a full process, asks for a password when account payment
 * needs one, then converts the booking and submits it through RoboSpice. The dialogs report to the
 * CollectiveProcessListener rather than to this class, so the flow resumes only when
 * bookingConfirmed or setPasswordAndBookACab is called again. Results arrive asynchronously at the
 * IBookRequestListener.
 */
package com.alrenix.taxi.booking.controller;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.alrenix.taxi.booking.dialog.ConfirmationDialog;
import com.alrenix.taxi.booking.dialog.InputAccountPasswordDialog;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.model.converter.BookingConverter;
import com.alrenix.taxi.booking.net.contract.IBookRequestListener;
import com.alrenix.taxi.booking.net.listener.BookSpiceRequestListener;
import com.alrenix.taxi.booking.net.request.BookSpiceRequest;
import com.alrenix.taxi.core.global.dialog.DialogFactory;
import com.alrenix.taxi.core.model.PaymentMethods;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.ws.LoginHelper;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;

public class BookingProcessController
{
    private final ProcessType processType;
    private final FragmentManager fragmentManager;
    private final SpiceManager bookingSpiceManager;
    private final IBookRequestListener bookRequestListener;
    private final CollectiveProcessListener processListener;

    private final Booking booking;

    /**
     * Merges both dialog callbacks so one object, usually the hosting screen, can receive
     * confirmation and password events.
     */
    public interface CollectiveProcessListener extends ConfirmationDialog.ConfirmationListener, InputAccountPasswordDialog.AccountPasswordListener
    {

    }

    public BookingProcessController(Booking booking, ProcessType processType,
                                    FragmentManager fragmentManager, SpiceManager bookingSpiceManager,
                                    IBookRequestListener bookRequestListener, CollectiveProcessListener processListener)
    {
        this.processType = processType;
        this.fragmentManager = fragmentManager;
        this.bookingSpiceManager = bookingSpiceManager;
        this.bookRequestListener = bookRequestListener;
        this.processListener = processListener;

        this.booking = booking;
    }

    /**
     * Entry point; without a stored user profile nothing is booked and only the empty-profile
     * dialog appears.
     */
    public void beginProcess()
    {
        if (LoginHelper.userProfileExists())
        {
            fillMissingFields();

            // A full process pauses here for user confirmation; any other process type skips
            // straight to the payment check.
            if (processType == ProcessType.FULL)
            {
                DialogFactory.showConfirmationDialog(booking.getFrom(), booking.getPaymentMethod(), booking.getVehicleType(), processListener, fragmentManager);
            }
            else
            {
                bookingConfirmed();
            }
        }
        else
        {
            DialogFactory.emptyProfileDialog(fragmentManager);
        }
    }

    /**
     * Called directly or after the confirmation dialog; account payments stop here for a password
     * unless one is already memorized, otherwise the request is sent at once.
     */
    public void bookingConfirmed()
    {
        if (booking.getPaymentMethodAsEnum() == PaymentMethods.ACCOUNT &&
                !PasswordManager.isPasswordMemorized())
        {
            DialogFactory.showAccountPasswordDialog(processListener, fragmentManager);
        }
        else
        {
            bookACab();
        }
    }

    /**
     * The password is stored before booking so that the account details filled in by bookACab can
     * pick it up.
     */
    public void setPasswordAndBookACab(String password)
    {
        PasswordManager.saveTemporaryPassword(password);

        bookACab();
    }

    private void fillMissingFields()
    {

    }

    /**
     * Order matters: account details and passenger fallbacks are written into the converted
     * booking before the login account is read from it and the request is built.
     */
    private void bookACab()
    {
        KSoapBooking ksoapBooking = BookingConverter.convertToKSoapBooking(booking);

        LoginHelper.setAccountDetails(ksoapBooking);

        fillPassengerData(ksoapBooking);

        AccountDAO loginAccount = LoginHelper.getLoginAccount(ksoapBooking);

        // ALWAYS_EXPIRED makes RoboSpice treat any cached result as stale, so every booking goes
        // to the network.
        bookingSpiceManager.execute(new BookSpiceRequest(ksoapBooking, loginAccount),
                BookSpiceRequest.REQUEST_KEY, DurationInMillis.ALWAYS_EXPIRED,
                new BookSpiceRequestListener(bookRequestListener));
    }

    /**
     * Only in business-booker mode are blank passenger contact fields filled, the phone from
     * preferences and the email from the current account; values already present are kept.
     */
    private static void fillPassengerData(KSoapBooking ksoapBooking)
    {
        TaxiSharedPreferences tsp = new TaxiSharedPreferences();

        if (tsp.getApplicationMode().isBusinessBookerEnabled())
        {
            if (TextUtils.isEmpty(ksoapBooking.getPassenger().getPhone()))
            {
                ksoapBooking.getPassenger().setPhone(tsp.getBusinessBookerPhone());
            }

            if (TextUtils.isEmpty(ksoapBooking.getPassenger().getEmail()))
            {
                AccountDAO usersAccount = AccountDAO.getCurrentAccount();
                ksoapBooking.getPassenger().setEmail(usersAccount.email);
            }
        }
    }
}
