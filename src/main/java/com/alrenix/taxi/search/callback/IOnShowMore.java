/*
 * Callback that opens the detailed booking with a first address, which can be null.
 */
package com.alrenix.taxi.search.callback;

import com.alrenix.taxi.webservice.ksoap.model.Address;

public interface IOnShowMore {

    void showDetailedBooking(Address firstAddress);
}
