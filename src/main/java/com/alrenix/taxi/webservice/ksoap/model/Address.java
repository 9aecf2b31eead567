package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

import lombok.Data;

/**
 * An address as the booking web service takes it; toString gives the one-line display text.
 */
@Data
public class Address implements Serializable, Comparable<Address> {

    public static final String ADDRESS_KEY = "address_key";

    private String houseNo;
    private String streetName;
    private String townOrDistrict;
    private String postCode;
    private double latitude;
    private double longitude;

    /**
     * A null address is ignored; otherwise the post code becomes "", which format leaves out.
     */
    public static void setEmptyPostCode(Address address) {
        if (address != null) {
            address.setPostCode("");
        }
    }

    public static Address getEmptyAddress() {
        return new Address();
    }

    /**
     * Same text and position give 0; a null address comes first.
     */
    @Override
    public int compareTo(Address other) {
        if (other == null) {
            return 1;
        }
        // Text comes first, ignoring case; e.g. "high street" and "High Street" are then ordered
        // by latitude, then by longitude.
        int result = toString().compareToIgnoreCase(other.toString());
        if (result == 0) {
            result = Double.compare(latitude, other.latitude);
        }
        return result == 0 ? Double.compare(longitude, other.longitude) : result;
    }

    @Override
    public String toString() {
        return format(houseNo, streetName, townOrDistrict, postCode);
    }

    /**
     * One line, e.g. "12 High Street, Leeds, LS1 4AP"; empty parts are left out.
     */
    public static String format(String houseNo, String streetName, String townOrDistrict, String postCode) {
        // The house number and street are joined by a space, then joined to the town and post code
        // by commas.
        return join(", ", join(" ", houseNo, streetName), townOrDistrict, postCode);
    }

    private static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Null and blank parts are skipped and kept parts are trimmed, so no stray separators
            // appear.
            if (part != null && !part.trim().isEmpty()) {
                sb.append(sb.length() > 0 ? separator : "").append(part.trim());
            }
        }
        return sb.toString();
    }
}
