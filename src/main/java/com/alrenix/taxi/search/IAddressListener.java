package com.alrenix.taxi.search;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.webservice.ksoap.model.Address;

/**
 * Receives the result of looking up a contact's postal address for a booking field.
 */
public interface IAddressListener {

    /**
     * searchField names the booking field the address goes to.
     */
    void setAddress(SearchField searchField, Address address);

    void displayErrorMessage(String searchQueryErrorText);
}
