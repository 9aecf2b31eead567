package com.alrenix.taxi.ws;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.webservice.ksoap.model.Account;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;

/**
 * Who books: the saved profile, and for account payments its company account.
 */
public class LoginHelper {

    /**
     * True only while the current account is not the default one.
     */
    public static boolean userProfileExists() {
        return !AccountDAO.isDefaultAccount(AccountDAO.getCurrentAccount());
    }

    /**
     * Account payments get the profile's company account with the memorized or the temporary
     * password.
     */
    public static void setAccountDetails(KSoapBooking booking) {
        // Other payment types leave any account already set on the booking untouched.
        if (booking.getPaymentType() == PaymentType.ACCOUNT) {
            Account account = new Account();
            account.setAccountNumber(AccountDAO.getCurrentAccount().accountNumber);
            account.setPassword(PasswordManager.getPassword());
            booking.setAccount(account);
        }
    }

    /**
     * The user the booking is made for: the saved profile, whoever the passenger is.
     */
    public static AccountDAO getLoginAccount(KSoapBooking booking) {
        // The booking is ignored, so the passenger's details never change who the customer is.
        return AccountDAO.getCurrentAccount();
    }
}
