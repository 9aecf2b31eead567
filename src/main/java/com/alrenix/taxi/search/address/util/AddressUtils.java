package com.alrenix.taxi.search.address.util;

import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.db.model.AddressDAO;

import java.util.List;
import java.util.Locale;

/**
 * Converts between android.location.Address, the booking service's Address and AddressDAO. A null
 * address converts to null.
 */
public final class AddressUtils {

    private AddressUtils() {
    }

    public static Address convertModelAddressToGoogleAddress(com.alrenix.taxi.webservice.ksoap.model.Address modelAddress) {
        if (modelAddress == null) {
            return null;
        }
        // Only house number, street, town, post code and the point are carried over; all other
        // Address fields stay empty.
        Address address = new Address(Locale.UK);
        address.setSubThoroughfare(modelAddress.getHouseNo());
        address.setThoroughfare(modelAddress.getStreetName());
        address.setLocality(modelAddress.getTownOrDistrict());
        address.setPostalCode(modelAddress.getPostCode());
        address.setLatitude(modelAddress.getLatitude());
        address.setLongitude(modelAddress.getLongitude());
        return address;
    }

    public static Address convertAddressDAOtoGoogleAddress(AddressDAO addressDAO) {
        // Goes through the model address, so exactly the same fields survive as in the other
        // conversions.
        return convertModelAddressToGoogleAddress(convertAddressDAOToModelAddress(addressDAO));
    }

    public static com.alrenix.taxi.webservice.ksoap.model.Address convertAddressDAOToModelAddress(AddressDAO addressDAO) {
        if (addressDAO == null) {
            return null;
        }
        com.alrenix.taxi.webservice.ksoap.model.Address modelAddress = new com.alrenix.taxi.webservice.ksoap.model.Address();
        modelAddress.setHouseNo(addressDAO.getHouseNo());
        modelAddress.setStreetName(addressDAO.getStreetName());
        modelAddress.setTownOrDistrict(addressDAO.getTownOrDistrict());
        modelAddress.setPostCode(addressDAO.getPostCode());
        modelAddress.setLatitude(addressDAO.getLatitude());
        modelAddress.setLongitude(addressDAO.getLongitude());
        return modelAddress;
    }

    public static com.alrenix.taxi.webservice.ksoap.model.Address convertGoogleAddressToModelAddress(Address address) {
        if (address == null) {
            return null;
        }
        com.alrenix.taxi.webservice.ksoap.model.Address modelAddress = new com.alrenix.taxi.webservice.ksoap.model.Address();
        // House number maps to subThoroughfare and street to thoroughfare, the same pairing
        // convertModelAddressToGoogleAddress uses.
        modelAddress.setHouseNo(address.getSubThoroughfare());
        modelAddress.setStreetName(address.getThoroughfare());
        modelAddress.setTownOrDistrict(address.getLocality());
        modelAddress.setPostCode(address.getPostalCode());
        modelAddress.setLatitude(address.getLatitude());
        modelAddress.setLongitude(address.getLongitude());
        return modelAddress;
    }

    /**
     * Street, town and post code; the house number has its own field on the map screen. Falls back
     * to the first address line when none of these is known.
     */
    public static String buildAddressStringFromAddress(Address address) {
        String line = com.alrenix.taxi.webservice.ksoap.model.Address.format(null, address.getThoroughfare(),
                address.getLocality(), address.getPostalCode());
        // A max index of -1 means no address lines, and then the empty line is returned as it is.
        if (line.isEmpty() && address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        return line;
    }

    /**
     * Of geocoder results, the first with a house number, else the first one; null when there is none.
     */
    public static Address firstWithHouseNumber(List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        for (Address address : addresses) {
            // TextUtils.isEmpty treats null and "" alike as no house number.
            if (!TextUtils.isEmpty(address.getSubThoroughfare())) {
                return address;
            }
        }
        // No result has a house number, so the first one is used.
        return addresses.get(0);
    }

    /**
     * A geocoder hint found by name often carries its house number only as the feature name.
     */
    public static Address convertHintListGeocoderAddressToAddress(Address address) {
        // Only an all-digit feature name such as "12" is taken; "12A" is left alone. An existing
        // house number is never overwritten.
        if (TextUtils.isEmpty(address.getSubThoroughfare()) && address.getFeatureName() != null
                && TextUtils.isDigitsOnly(address.getFeatureName())) {
            // The given address is changed in place, and that same object is returned.
            address.setSubThoroughfare(address.getFeatureName());
        }
        return address;
    }
}
